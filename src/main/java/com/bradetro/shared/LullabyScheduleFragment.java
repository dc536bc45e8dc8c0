/*
 * Edits a weekly lullaby schedule made of one shared time window and seven day checkboxes, then
 * uploads it. onCreate turns the argument list into per-day flags and a window, and initialWidget
 * binds the views, snapshots their first state and attaches listeners. Every user change adds or
 * removes a named condition in WarningConditionManager, which sets the application-wide
 * leaving-warning flag. The picker dialogs, in phone and pad variants, write times into the text
 * fields. Done uploads the checked days through TestAPI only while that flag is set, then finishes
 * the activity.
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
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Expects arguments holding the time list under "map" plus "cid" and "uid"; without them every day
 * starts unchecked at 00:00 to 00:00 and an upload would pass null ids.
 */
public class LullabyScheduleFragment extends Fragment {

    /**
     * One entry per weekday, read by list position: index 0 feeds the Sunday box and index 6 the
     * Saturday box, through the mapping in initialWidget. An entry whose four fields are all -1
     * marks a day as off.
     */
    private ArrayList<CameraConfigData.SimpleTimeData> mData;

    /**
     * Numeric window, set from the last enabled entry in onCreate and by the turn-on-all box; the
     * picker dialogs only write the text fields and never update these.
     */
    private int mFromHour, mFromMinute, mToHour, mToMinute;
    /**
     * mWeekDayCheckBox is indexed by the slot constants below, not by weekday order, so slot 0 is
     * Saturday.
     */
    private CheckBox mTurnOnAllCheckBox, mWeekDayCheckBox[];
    private Button mDoneBtn;
    /**
     * These views hold times as plain decimal text without zero padding; the set buttons, the
     * dialogs and Done parse them back with Integer.valueOf or Byte.parseByte, so they must only
     * ever hold integer text.
     */
    private TextView mFromHoursEditText,
            mFromMinutesEditText,
            mToHoursEditText,
            mToMinutesEditText;

    private Button mSetFromBtn, mSetToBtn;

    /**
     * Device-zone time of day at onCreate; only createDialog reads these, to seed its
     * TimePickerDialog.
     */
    private int mHour, mMinute;
    /**
     * mPickerHour and mPickerMinute hold the value a picker dialog opened with or accepted; year,
     * month and date are the UTC date at onCreate and anchor every Calendar built in the dialogs.
     */
    private int mPickerHour, mPickerMinute, mPickerYear, mPickerMonth, mPickerDate;

    /**
     * Selects which pair of text fields a dialog result goes to; the set buttons store the hours
     * field, and the handlers compare by reference.
     */
    private TextView mFocusedView;

    /**
     * Last stamp computed by a picker dialog, already shifted by the device zone offset and by the
     * app time offset.
     */
    private long mTimePick;

    /**
     * Built once in onCreate and shown only while the schedule upload is running.
     */
    private AlertDialog mProgressDialog;

    private String mCid, mUid, mSn;
    private TextView mTextTitle,mTextView5;

    /**
     * Enabled flag per list entry, indexed 0 for Sunday to 6 for Saturday; with seven slots, mData
     * must hold at most seven entries or the loop in onCreate runs past the array.
     */
    private boolean[] mWeekDayCheckBoxEnable;

    /**
     * Source of the leaving-warning flag, written by WarningConditionManager and read by Done, and
     * of the time offset the dialogs apply in seconds.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;
    // CheckBox表示順
    private final int SAT = 0;
    private final int SUN = 1;
    private final int MON = 2;
    private final int TUE = 3;
    private final int THU = 4;
    private final int FRI = 5;
    /**
     * THU is 4 and WED is 6, so the slots are not in weekday order; the checkbox array, the list
     * mapping in initialWidget and getScheduleLullabyKey all go through these names, which keeps
     * them consistent with each other.
     */
    private final int WED = 6;

    /**
     * Built with the fragment, but it only touches mGlobalApplication when a condition is added or
     * removed, which happens after onCreate has set that field.
     */
    private WarningConditionManager manager = new WarningConditionManager();
    private String TAG= "LullabyScheduleFragment";

    /**
     * Window copied from the last enabled entry at onCreate; the change checks compare against
     * these to decide when a condition can be dropped.
     */
    private int initialFromHour;
    private int initialFromMinute;
    private int initialToHour;
    private int initialToMinute;
    /**
     * Checkbox states right after initialWidget applies the loaded flags, before any listener is
     * attached; checkIfAllMatchesInitial compares against it.
     */
    private boolean[] originalCheckBoxState;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Starting at 00:00 to 00:00 means an empty or missing list shows zeros in all four fields.
     */
    public LullabyScheduleFragment() {
        mFromHour = 0;
        mFromMinute = 0;
        mToHour = 0;
        mToMinute = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 傳遞bundle資料
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 使用 Bundle 中的數據
            mData = bundle.getParcelableArrayList("map");
            mCid = bundle.getString("cid");
            mUid = bundle.getString("uid");
            mSn = bundle.getString("sn");
        }

        // The cast requires the application object to be MyBradeTroGlobalVariable, and the fragment
        // must already be attached here.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // 設定模式是否已勾選
        mWeekDayCheckBoxEnable = new boolean[7];
        // Walks entries in list order, with i as the weekday slot. Example: Sunday all -1 and
        // Monday 20:00 to 06:30 leave slot 0 false, slot 1 true and the window at 20, 0, 6, 30.
        // Any later enabled entry overwrites both the window and the initial values, so the last
        // enabled day sets the shared times.
        if (mData != null) {
            int i = 0;
            Iterator<CameraConfigData.SimpleTimeData> iter = mData.iterator();
            while (iter.hasNext()) {
                CameraConfigData.SimpleTimeData entry = iter.next();

                // Only -1 in all four fields marks a day off; an entry with just some fields at -1
                // falls through to the enabled branch and copies those -1 values into the window.
                if ((entry.getFromHours() == -1) && (entry.getFromMinutes() == -1) && (entry.getToHours() == -1) && (entry.getToMinutes() == -1)) {
                    mWeekDayCheckBoxEnable[i] = false;
                } else if ((entry.getFromHours() == 0) && (entry.getFromMinutes() == 0) && (entry.getToHours() == 0) && (entry.getToMinutes() == 0)) {
                    mWeekDayCheckBoxEnable[i] = true;
                    mFromHour = entry.getFromHours();
                    mFromMinute = entry.getFromMinutes();
                    mToHour = entry.getToHours();
                    mToMinute = entry.getToMinutes();
                    initialFromHour = entry.getFromHours();
                    initialFromMinute = entry.getFromMinutes();
                    initialToHour = entry.getToHours();
                    initialToMinute = entry.getToMinutes();
                } else {
                    mWeekDayCheckBoxEnable[i] = true;
                    mFromHour = entry.getFromHours();
                    mFromMinute = entry.getFromMinutes();
                    mToHour = entry.getToHours();
                    mToMinute = entry.getToMinutes();
                    initialFromHour = entry.getFromHours();
                    initialFromMinute = entry.getFromMinutes();
                    initialToHour = entry.getToHours();
                    initialToMinute = entry.getToMinutes();
                }

                i++;
            }
        }


        // Device-zone hour and minute of now, used only as the TimePickerDialog start time.
        Calendar cal = Calendar.getInstance();
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);

        // Built once here; showProgressDialog later only shows or dismisses this same instance.
        setProgressDialog();

        // The zone is set after the millis, so the get calls below recompute fields in UTC; near
        // midnight this UTC date can differ by one day from the local date.
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        currentTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starting value only; each picker dialog recomputes mTimePick before it reads it.
        mTimePick = System.currentTimeMillis();
        mPickerYear = currentTime.get(Calendar.YEAR);
        mPickerMonth = currentTime.get(Calendar.MONTH);
        mPickerDate = currentTime.get(Calendar.DATE);

        // Decides in the set-button handlers whether the centered pad dialogs or the bottom phone
        // dialogs open.
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialWidget reads the flags and times prepared in onCreate, which the fragment
        // lifecycle runs before this method.
        View view = inflater.inflate(R.layout.fragment_lullaby_schedule_new, container, false);
        initialWidget(view);

        return view;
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

    private void initialWidget(View view) {

        // Only the language part of the default locale matters here; it picks the smaller text
        // sizes applied near the end of this method.
        String languageCode = Locale.getDefault().getLanguage();

        mWeekDayCheckBox = new CheckBox[7];
        mFromHoursEditText = (TextView) view.findViewById(R.id.set_schedule_from_hours_edittext);
        mFromMinutesEditText = (TextView) view.findViewById(R.id.set_schedule_from_minutes_edittext);
        mToHoursEditText = (TextView) view.findViewById(R.id.set_schedule_to_hours_edittext);
        mToMinutesEditText = (TextView) view.findViewById(R.id.set_schedule_to_minutes_edittext);
        mTextTitle = view.findViewById(R.id.textTitle);
        mTextView5 = view.findViewById(R.id.textView5);



        // Integer.toString prints no leading zeros, so a loaded 7:05 shows as 7 and 5 in the two
        // fields.
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));


        mSetFromBtn = (Button) view.findViewById(R.id.set_schedule_setfrom_btn);
        mSetToBtn = (Button) view.findViewById(R.id.set_schedule_setto_btn);


        mDoneBtn = (Button) view.findViewById(R.id.set_schedule_done_btn);
        mTurnOnAllCheckBox = (CheckBox) view.findViewById(R.id.set_schedule_turnoff_all_checkbox);
        // Each box reads its own list slot: Saturday from slot 6, Sunday from slot 0, Monday from
        // slot 1 and so on, so list position counts from Sunday while box position follows the
        // slot constants.
        mWeekDayCheckBox[SAT] = (CheckBox) view.findViewById(R.id.set_schedule_sat_checkbox);
        mWeekDayCheckBox[SAT].setChecked(mWeekDayCheckBoxEnable[6]);


        mWeekDayCheckBox[SUN] = (CheckBox) view.findViewById(R.id.set_schedule_sun_checkbox);
        mWeekDayCheckBox[SUN].setChecked(mWeekDayCheckBoxEnable[0]);


        mWeekDayCheckBox[MON] = (CheckBox) view.findViewById(R.id.set_schedule_mon_checkbox);
        mWeekDayCheckBox[MON].setChecked(mWeekDayCheckBoxEnable[1]);


        mWeekDayCheckBox[TUE] = (CheckBox) view.findViewById(R.id.set_schedule_tues_checkbox);
        mWeekDayCheckBox[TUE].setChecked(mWeekDayCheckBoxEnable[2]);


        mWeekDayCheckBox[WED] = (CheckBox) view.findViewById(R.id.set_schedule_wed_checkbox);
        mWeekDayCheckBox[WED].setChecked(mWeekDayCheckBoxEnable[3]);


        mWeekDayCheckBox[THU] = (CheckBox) view.findViewById(R.id.set_schedule_thur_checkbox);
        mWeekDayCheckBox[THU].setChecked(mWeekDayCheckBoxEnable[4]);


        mWeekDayCheckBox[FRI] = (CheckBox) view.findViewById(R.id.set_schedule_fri_checkbox);
        mWeekDayCheckBox[FRI].setChecked(mWeekDayCheckBoxEnable[5]);

        // Taken before any listener exists, so the setChecked calls above record no conditions.
        originalCheckBoxState = new boolean[7];
        for (int i = 0; i < 7; i++) {
            originalCheckBoxState[i] = mWeekDayCheckBox[i].isChecked();
        }

        // Runs on every day-box change, including those made by the turn-on-all box. When all
        // seven boxes equal the snapshot it drops allOffChecked, and also TurnOnChecked if the
        // numeric window still equals the loaded one; any other state adds allOffChecked. Example:
        // unticking Monday adds the condition, ticking it again removes it.
        CompoundButton.OnCheckedChangeListener weekDayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkIfAllMatchesInitial()){
                    manager.removeCondition("allOffChecked");
                    if(mFromHour == initialFromHour &&
                    mFromMinute == initialFromMinute &&
                    mToHour == initialToHour &&
                    mToMinute == initialToMinute){manager.removeCondition("TurnOnChecked");}
                }else{
                    manager.addCondition("allOffChecked");
                }
            }
        };

        // Apply same OnCheckedChangeListener
        mWeekDayCheckBox[SAT].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[SUN].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[MON].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[TUE].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[WED].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[THU].setOnCheckedChangeListener(weekDayListener);
        mWeekDayCheckBox[FRI].setOnCheckedChangeListener(weekDayListener);

        // Reads the current from text rather than mFromHour, so a time picked earlier is where the
        // dialog opens; the loaded from time is passed as the value that counts as unchanged.
        mSetFromBtn.setOnClickListener(new View.OnClickListener() {
            // 設定時間
            // 選擇時間按鈕
            @Override
            public void onClick(View v) {
                mFocusedView = mFromHoursEditText;
                int fromHour, fromMinute;
                // Integer.valueOf throws on non-integer text; the fields only ever receive text
                // from Integer.toString.
                fromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                fromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());

                if (mIsPad) {
                    timefromSearchDialogPad(fromHour, fromMinute, initialFromHour, initialFromMinute);
                } else {
                    timefromSearchDialog(fromHour, fromMinute, initialFromHour, initialFromMinute);
                }
            }
        });

        // Same as the from button but targets the to fields and the to-dialog variants, which
        // track totimechecked.
        mSetToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusedView = mToHoursEditText;
                int toHour, toMinute;
                toHour = Integer.valueOf(mToHoursEditText.getText().toString());
                toMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (mIsPad) {
                    timeSearchDialogPad(toHour, toMinute, initialToHour, initialToMinute);
                } else {
                    timeSearchDialog(toHour, toMinute, initialToHour, initialToMinute);
                }
            }
        });

        // The leaving-warning flag is the only sign that something changed; with it clear, Done
        // just closes the activity without sending anything.
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGlobalApplication.getLeavingWarning()) {
                    showProgressDialog(true);

                    // Each field is parsed as a byte; hour and minute values fit, while text above
                    // 127 or non-integer text would throw NumberFormatException here.
                    CameraConfigData.SimpleTimeData simTimeData = new CameraConfigData.SimpleTimeData(
                            Byte.parseByte(mFromHoursEditText.getText().toString()),
                            Byte.parseByte(mFromMinutesEditText.getText().toString()),
                            Byte.parseByte(mToHoursEditText.getText().toString()),
                            Byte.parseByte(mToMinutesEditText.getText().toString()));

                    // Keys and values are parallel lists with one entry per checked box, every
                    // value carrying the same range text; unchecked days get no entry. Example:
                    // Saturday and Sunday checked gives the sat and sun keys, both with
                    // simTimeData.toString().
                    ArrayList<String> key = new ArrayList<>();
                    ArrayList<String> value = new ArrayList<>();
                    for (int i = 0; i < 7; i++) {
                        if (mWeekDayCheckBox[i].isChecked()) {
                            key.add(getScheduleLullabyKey(i));
                            value.add(simTimeData.toString());
                        }
                    }

                    // Both callbacks hide the progress dialog, clear the warning and finish the
                    // activity; only a response whose res is 1 marks the settings page as changed
                    // and shows the custom toast.
                    mTestAPI.setLullabySchedule(mUid, mCid, key, value, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            showProgressDialog(false);
                            if (response.optInt("res") == 1) {
                                mGlobalApplication.setChangeSetting_setting_page(true);
                                Toast toast = new Toast(getContext());
                                toast.setDuration(Toast.LENGTH_LONG);
                                // getContext() is called inside the callback, so this relies on
                                // the fragment still being attached when the response arrives.
                                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.custom_toast, null);
                                toast.setView(layout);
                                toast.show();
                            }

                            // Cleared whatever res holds, before the activity finishes.
                            mGlobalApplication.setLeavingWarning(false);
                            getActivity().finish();
                        }

                        @Override
                        public void onFail() {
                            mGlobalApplication.setLeavingWarning(false);
                            showProgressDialog(false);
                            getActivity().finish();
                        }
                    });
                } else {
                    getActivity().finish();
                }
            }
        });

        // contains on the lowercased code matches "de" and "ja" as substrings; those get smaller
        // button text and tighter padding, and French gets smaller title text.
        if (languageCode.toLowerCase().contains("de") || languageCode.toLowerCase().contains("ja")) {
            mSetFromBtn.setTextSize(13);
            mSetToBtn.setTextSize(13);
            mDoneBtn.setTextSize(13);
            mSetFromBtn.setPadding(5, 0, 5, 0);
            mSetToBtn.setPadding(5, 0, 5, 0);
        } else if (languageCode.toLowerCase().contains("fr")) {
            mTextTitle.setTextSize(16);
            mTextView5.setTextSize(16);
        }

        // Runs before the listener is attached, so setting the first state records no condition;
        // previousCheckState then stores that first state and is never changed afterwards.
        initializeCheckboxBasedOnTime();
        previousCheckState = mTurnOnAllCheckBox.isChecked();
        // Checking forces 00:00 to 23:59 into both the numeric window and the text, then ticks all
        // seven boxes; unchecking only clears the boxes and leaves the times alone. Each
        // setChecked here also runs weekDayListener.
        mTurnOnAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 00:00 ~ 23:59
                    mFromHour = 0;
                    mFromMinute = 0;
                    mToHour = 23;
                    mToMinute = 59;
                    updateTextFields();
                    mWeekDayCheckBox[SUN].setChecked(true);
                    mWeekDayCheckBox[MON].setChecked(true);
                    mWeekDayCheckBox[TUE].setChecked(true);
                    mWeekDayCheckBox[WED].setChecked(true);
                    mWeekDayCheckBox[THU].setChecked(true);
                    mWeekDayCheckBox[FRI].setChecked(true);
                    mWeekDayCheckBox[SAT].setChecked(true);
                } else {
                    // 設為不選取狀態，也要取消選取每天
                    mWeekDayCheckBox[SUN].setChecked(false);
                    mWeekDayCheckBox[MON].setChecked(false);
                    mWeekDayCheckBox[TUE].setChecked(false);
                    mWeekDayCheckBox[WED].setChecked(false);
                    mWeekDayCheckBox[THU].setChecked(false);
                    mWeekDayCheckBox[FRI].setChecked(false);
                    mWeekDayCheckBox[SAT].setChecked(false);
                }

                // If the box is back at its first state and the window is 00:00 to 23:59 with
                // every day ticked, all four conditions are dropped; a state different from the
                // first one adds TurnOnChecked. Example: first state off and the user ticks it, so
                // TurnOnChecked is added.
                boolean fromToCheck = false;
                boolean weekDayCheck = false;
                if (mFromHour == 0 && mFromMinute == 0 && mToHour == 23 && mToMinute == 59) {
                    fromToCheck = true;
                }

                weekDayCheck = areAllWeekDayCheckBoxesChecked();
                if (isChecked == previousCheckState){
                    if(fromToCheck == true && weekDayCheck == true){
                        manager.removeCondition("TurnOnChecked");
                        manager.removeCondition("fromtimechecked");
                        manager.removeCondition("totimechecked");
                        manager.removeCondition("allOffChecked");
                    }
                }else {
                    manager.addCondition("TurnOnChecked");
                }
            }
        });
    }

    /**
     * First state of the turn-on-all box, set once in initialWidget.
     */
    private boolean previousCheckState = false;

    /**
     * Ticks turn-on-all only when the loaded window is exactly 00:00 to 23:59 and all seven days
     * are enabled; 23:58 or one free day leaves it off.
     */
    private void initializeCheckboxBasedOnTime() {
        boolean fromToCheck = false;
        if (mFromHour == 0 && mFromMinute == 0 && mToHour == 23 && mToMinute == 59) {
            fromToCheck = true;
        }

        boolean weekDayCheck = areAllWeekDayCheckBoxesChecked();
        mTurnOnAllCheckBox.setChecked(fromToCheck && weekDayCheck);
    }
    /**
     * Stops at the first unticked box; the order of the checks does not change the result.
     */
    private boolean areAllWeekDayCheckBoxesChecked() {
        return mWeekDayCheckBox[SUN].isChecked() &&
                mWeekDayCheckBox[MON].isChecked() &&
                mWeekDayCheckBox[TUE].isChecked() &&
                mWeekDayCheckBox[WED].isChecked() &&
                mWeekDayCheckBox[THU].isChecked() &&
                mWeekDayCheckBox[FRI].isChecked() &&
                mWeekDayCheckBox[SAT].isChecked();
    }

    /**
     * Text fields have both clickable and enabled toggled, while the two set buttons only have
     * clickable toggled, so their enabled look stays.
     */
    private void setDateTimeInputsEnabled(boolean isEnabled) {
        mFromHoursEditText.setClickable(isEnabled);
        mFromHoursEditText.setEnabled(isEnabled);
        mFromMinutesEditText.setClickable(isEnabled);
        mFromMinutesEditText.setEnabled(isEnabled);
        mToHoursEditText.setClickable(isEnabled);
        mToHoursEditText.setEnabled(isEnabled);
        mToMinutesEditText.setClickable(isEnabled);
        mToMinutesEditText.setEnabled(isEnabled);

        mSetFromBtn.setClickable(isEnabled);
        mSetToBtn.setClickable(isEnabled);
    }

    /**
     * True only if every box equals the snapshot taken in initialWidget, compared slot by slot.
     */
    private boolean checkIfAllMatchesInitial() {
        for (int i = 0; i < mWeekDayCheckBox.length; i++) {
            if (mWeekDayCheckBox[i].isChecked() != originalCheckBoxState[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the numeric window back into the four fields; the turn-on-all box calls it after
     * forcing 00:00 to 23:59.
     */
    private void updateTextFields() {
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));
    }



    /**
     * Writes the chosen time into whichever pair mFocusedView points at; either the hours or the
     * minutes field of a pair selects that pair.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if ((mFocusedView == mFromHoursEditText) || (mFocusedView == mFromMinutesEditText)) {
                        mFromHoursEditText.setText(Integer.toString(hourOfDay));
                        mFromMinutesEditText.setText(Integer.toString(minute));
                    }
                    if (mFocusedView == mToHoursEditText || mFocusedView == mToMinutesEditText) {
                        mToHoursEditText.setText(Integer.toString(hourOfDay));
                        mToMinutesEditText.setText(Integer.toString(minute));
                    }
                }
            };

    /**
     * Opens at the onCreate time of day in 12-hour mode, since the last argument is false, and
     * reports through mTimeSetListener.
     */
    private TimePickerDialog createDialog() {
        return new TimePickerDialog(
                getActivity(),
                TimePickerDialog.THEME_HOLO_LIGHT,
                mTimeSetListener, mHour, mMinute, false);
    }

    /**
     * Set from has_two_panes in onCreate.
     */
    private boolean mIsPad = false;
    /**
     * Phone dialog for the to time: a full-width sheet at the screen bottom that ignores touches
     * outside. It shifts the given hour and minute into a stamp the picker shows in UTC, and on OK
     * reads the choice back, writes it to the fields chosen by mFocusedView and updates
     * totimechecked and TurnOnChecked against the loaded times.
     */
    private void timeSearchDialog(int hour, int minute, int inithour, int initminute) {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);

        View dialog_view = getLayoutInflater().inflate(R.layout.calendar_picker_phone, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The current attributes are copied first and only width, height and gravity replaced, so
        // the rest of the style's window settings stay.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);


        // timeCal pairs the UTC date from onCreate with the given hour and minute in the device
        // zone.
        mPickerHour = hour;
        mPickerMinute = minute;
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = timeCal.getTimeInMillis();
        // Worked example: device offset +8 h, getTimeOffset() 0, fields 07:30. timeCal is
        // 07:30 local, which is 23:30 UTC the day before. Adding 28,800,000 ms gives 07:30 UTC.
        // The picker below reads that stamp in UTC, so it shows the same wall-clock time as the
        // fields. getTimeOffset() is treated as seconds.
        mTimePick = mTimePick - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(mTimePick);


        // 初始化
        Calendar timeCalUTCTimeZone = Calendar.getInstance();

        // Adds back the getTimeOffset() seconds removed above, so this equals timeCal's millis
        // plus the device offset.
        long timeStamp = mTimePick + (1000 * mGlobalApplication.getTimeOffset());

        // Millis first and zone second, so get calls read the fields in UTC; with getTimeOffset()
        // at 0 and 07:30 in the fields, this calendar reads 07:30.
        timeCalUTCTimeZone.setTimeInMillis(timeStamp);
        timeCalUTCTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button btnCancel = (Button) dialog_view.findViewById(R.id.clock_btn_cancel);
        Button btnOk = (Button) dialog_view.findViewById(R.id.clock_btn_ok);
        SingleDateAndTimePicker mFromTimePicker = (SingleDateAndTimePicker) dialog_view.findViewById(R.id.clock_picker);
        // 24-hour mode, unlike createDialog.
        mFromTimePicker.setIsAmPm(false);
        mFromTimePicker.selectDate(timeCalUTCTimeZone);
        // The default date uses mTimePick without the getTimeOffset() seconds added for
        // selectDate, so the two match only when that offset is 0.
        Date initDate = new Date();
        initDate.setTime(mTimePick);
        mFromTimePicker.setDefaultDate(initDate);
        // Nothing is tracked while scrolling; only OK reads the picker.
        mFromTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        // Cancel leaves the fields, mTimePick and all conditions unchanged, though mPickerHour and
        // mPickerMinute already hold the starting values.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picker = Calendar.getInstance();
                // The picker's date plus the getTimeOffset() seconds, read in UTC, gives the hour
                // and minute taken as the choice.
                picker.setTimeInMillis(mFromTimePicker.getDate().getTime() + (1000 * mGlobalApplication.getTimeOffset()));
                picker.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = picker.get(Calendar.HOUR_OF_DAY);
                int minute = picker.get(Calendar.MINUTE);
                Calendar timeCal = Calendar.getInstance();
                // Rebuilds the stamp on the onCreate date so mTimePick gets the same shift as when
                // the dialog opened.
                timeCal.set(mPickerYear, mPickerMonth, mPickerDate, hour, minute, 0);
                long timeStamp = timeCal.getTimeInMillis();
                // Similar round trip to when opening: timeCalSync ends at timeCal's millis plus the
                // zone offset at that instant, read in UTC. getOffset(timeStamp) includes daylight
                // saving, so mPickerHour and mPickerMinute equal hour and minute.
                timeStamp = timeStamp - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(timeStamp);

                final Calendar timeCalSync = Calendar.getInstance();
                timeCalSync.setTimeInMillis(timeStamp + (1000 * mGlobalApplication.getTimeOffset()));
                timeCalSync.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = timeCalSync.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = timeCalSync.get(Calendar.MINUTE);

                mTimePick = timeStamp;

                // Update time.
                if (mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // inithour and initminute are the loaded to time passed by the set button, so
                // picking the loaded time again drops totimechecked.
                if(mPickerHour == inithour && mPickerMinute == initminute){
                    manager.removeCondition("totimechecked");
                }else{
                    manager.addCondition("totimechecked");
                }

                // Reparses all four fields after the update; here TurnOnChecked is only ever
                // removed, when both times equal the loaded window. Example: loaded 20:00 to
                // 06:30, with the fields back at 20:00 and 06:30, removes it.
                int fromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int fromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int toHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int toMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if(fromHour == initialFromHour && fromMinute == initialFromMinute && toHour == initialToHour && toMinute == initialToMinute){
                    manager.removeCondition("TurnOnChecked");
                }
                dialog.dismiss();
            }
        });
        builder.setView(dialog_view);
        dialog.show();
    }

    /**
     * Phone dialog for the from time; same layout, time shifting and OK handling as
     * timeSearchDialog, but the result updates fromtimechecked.
     */
    private void timefromSearchDialog(int hour, int minute, int inithour, int initminute) {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);

        View dialog_view = getLayoutInflater().inflate(R.layout.calendar_picker_phone, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);


        mPickerHour = hour;
        mPickerMinute = minute;
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = timeCal.getTimeInMillis();
        mTimePick = mTimePick - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(mTimePick);


        // 初始化
        Calendar timeCalUTCTimeZone = Calendar.getInstance();

        long timeStamp = mTimePick + (1000 * mGlobalApplication.getTimeOffset());

        timeCalUTCTimeZone.setTimeInMillis(timeStamp);
        timeCalUTCTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button btnCancel = (Button) dialog_view.findViewById(R.id.clock_btn_cancel);
        Button btnOk = (Button) dialog_view.findViewById(R.id.clock_btn_ok);
        SingleDateAndTimePicker mFromTimePicker = (SingleDateAndTimePicker) dialog_view.findViewById(R.id.clock_picker);
        mFromTimePicker.setIsAmPm(false);
        mFromTimePicker.selectDate(timeCalUTCTimeZone);
        Date initDate = new Date();
        initDate.setTime(mTimePick);
        mFromTimePicker.setDefaultDate(initDate);
        mFromTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picker = Calendar.getInstance();
                picker.setTimeInMillis(mFromTimePicker.getDate().getTime() + (1000 * mGlobalApplication.getTimeOffset()));
                picker.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = picker.get(Calendar.HOUR_OF_DAY);
                int minute = picker.get(Calendar.MINUTE);
                Calendar timeCal = Calendar.getInstance();
                timeCal.set(mPickerYear, mPickerMonth, mPickerDate, hour, minute, 0);
                long timeStamp = timeCal.getTimeInMillis();
                timeStamp = timeStamp - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(timeStamp);

                final Calendar timeCalSync = Calendar.getInstance();
                timeCalSync.setTimeInMillis(timeStamp + (1000 * mGlobalApplication.getTimeOffset()));
                timeCalSync.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = timeCalSync.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = timeCalSync.get(Calendar.MINUTE);

                mTimePick = timeStamp;

                // Update time.
                if (mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Same rule as in the to dialog, with the loaded from time passed by the from
                // button.
                if(mPickerHour == inithour && mPickerMinute == initminute){
                    manager.removeCondition("fromtimechecked");
                }else{
                    manager.addCondition("fromtimechecked");
                }

                int fromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int fromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int toHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int toMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if(fromHour == initialFromHour && fromMinute == initialFromMinute && toHour == initialToHour && toMinute == initialToMinute){
                    manager.removeCondition("TurnOnChecked");
                }
                dialog.dismiss();
            }
        });
        builder.setView(dialog_view);
        dialog.show();
    }

    /**
     * Pad variant of timeSearchDialog: a centered dialog with the pad layout, otherwise the same
     * time handling and the same totimechecked updates.
     */
    private void timeSearchDialogPad(int hour, int minute, int inithour, int initminute) {

        DisplayMetrics dm = new DisplayMetrics();
        //取得螢幕長、寬資料
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog width is half the screen height in pixels, used as a fixed width instead of
        // the full-width sheet of the phone variant.
        int factWidth = dm.heightPixels / 2;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.CenterFallDialog);

        View dialog_view = getLayoutInflater().inflate(R.layout.calendar_picker_pad, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = factWidth;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);


        mPickerHour = hour;
        mPickerMinute = minute;
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = timeCal.getTimeInMillis();
        mTimePick = mTimePick - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(mTimePick);


        // 初始化
        Calendar timeCalUTCTimeZone = Calendar.getInstance();

        long timeStamp = mTimePick + (1000 * mGlobalApplication.getTimeOffset());

        timeCalUTCTimeZone.setTimeInMillis(timeStamp);
        timeCalUTCTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button btnCancel = (Button) dialog_view.findViewById(R.id.clock_btn_cancel);
        Button btnOk = (Button) dialog_view.findViewById(R.id.clock_btn_ok);
        SingleDateAndTimePicker mFromTimePicker = (SingleDateAndTimePicker) dialog_view.findViewById(R.id.clock_picker);
        mFromTimePicker.setIsAmPm(false);
        mFromTimePicker.selectDate(timeCalUTCTimeZone);
        Date initDate = new Date();
        initDate.setTime(mTimePick);
        mFromTimePicker.setDefaultDate(initDate);
        mFromTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picker = Calendar.getInstance();
                picker.setTimeInMillis(mFromTimePicker.getDate().getTime() + (1000 * mGlobalApplication.getTimeOffset()));
                picker.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = picker.get(Calendar.HOUR_OF_DAY);
                int minute = picker.get(Calendar.MINUTE);
                Calendar timeCal = Calendar.getInstance();
                timeCal.set(mPickerYear, mPickerMonth, mPickerDate, hour, minute, 0);
                long timeStamp = timeCal.getTimeInMillis();
                timeStamp = timeStamp - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(timeStamp);

                final Calendar timeCalSync = Calendar.getInstance();
                timeCalSync.setTimeInMillis(timeStamp + (1000 * mGlobalApplication.getTimeOffset()));
                timeCalSync.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = timeCalSync.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = timeCalSync.get(Calendar.MINUTE);

                mTimePick = timeStamp;

                // Update time.
                if (mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                if(mPickerHour == inithour && mPickerMinute == initminute){
                    manager.removeCondition("totimechecked");
                }else{
                    manager.addCondition("totimechecked");
                }

                int fromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int fromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int toHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int toMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if(fromHour == initialFromHour && fromMinute == initialFromMinute && toHour == initialToHour && toMinute == initialToMinute){
                    manager.removeCondition("TurnOnChecked");
                }
                dialog.dismiss();
            }
        });
        builder.setView(dialog_view);
        dialog.show();
    }

    /**
     * Pad variant for the from time; it updates fromtimechecked like timefromSearchDialog and also
     * logs each add or remove.
     */
    private void timefromSearchDialogPad(int hour, int minute, int inithour, int initminute) {

        DisplayMetrics dm = new DisplayMetrics();
        //取得螢幕長、寬資料
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int factWidth = dm.heightPixels / 2;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.CenterFallDialog);

        View dialog_view = getLayoutInflater().inflate(R.layout.calendar_picker_pad, null);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = factWidth;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);


        mPickerHour = hour;
        mPickerMinute = minute;
        Calendar timeCal = Calendar.getInstance();
        timeCal.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = timeCal.getTimeInMillis();
        mTimePick = mTimePick - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(mTimePick);


        // 初始化
        Calendar timeCalUTCTimeZone = Calendar.getInstance();

        long timeStamp = mTimePick + (1000 * mGlobalApplication.getTimeOffset());

        timeCalUTCTimeZone.setTimeInMillis(timeStamp);
        timeCalUTCTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button btnCancel = (Button) dialog_view.findViewById(R.id.clock_btn_cancel);
        Button btnOk = (Button) dialog_view.findViewById(R.id.clock_btn_ok);
        SingleDateAndTimePicker mFromTimePicker = (SingleDateAndTimePicker) dialog_view.findViewById(R.id.clock_picker);
        mFromTimePicker.setIsAmPm(false);
        mFromTimePicker.selectDate(timeCalUTCTimeZone);
        Date initDate = new Date();
        initDate.setTime(mTimePick);
        mFromTimePicker.setDefaultDate(initDate);
        mFromTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picker = Calendar.getInstance();
                picker.setTimeInMillis(mFromTimePicker.getDate().getTime() + (1000 * mGlobalApplication.getTimeOffset()));
                picker.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = picker.get(Calendar.HOUR_OF_DAY);
                int minute = picker.get(Calendar.MINUTE);
                Calendar timeCal = Calendar.getInstance();
                timeCal.set(mPickerYear, mPickerMonth, mPickerDate, hour, minute, 0);
                long timeStamp = timeCal.getTimeInMillis();
                timeStamp = timeStamp - (1000 * mGlobalApplication.getTimeOffset()) + TimeZone.getDefault().getOffset(timeStamp);

                final Calendar timeCalSync = Calendar.getInstance();
                timeCalSync.setTimeInMillis(timeStamp + (1000 * mGlobalApplication.getTimeOffset()));
                timeCalSync.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = timeCalSync.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = timeCalSync.get(Calendar.MINUTE);

                mTimePick = timeStamp;

                // Update time.
                if (mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                if(mPickerHour == inithour && mPickerMinute == initminute){
                    manager.removeCondition("fromtimechecked");
                    Log.d(TAG, "removeCondition fromtimechecked");
                }else{
                    manager.addCondition("fromtimechecked");
                    Log.d(TAG, "addCondition fromtimechecked");
                }

                int fromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int fromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int toHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int toMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if(fromHour == initialFromHour && fromMinute == initialFromMinute && toHour == initialToHour && toMinute == initialToMinute){
                    manager.removeCondition("TurnOnChecked");
                }
                dialog.dismiss();
            }
        });
        builder.setView(dialog_view);
        dialog.show();
    }

    /**
     * Uses the framework AlertDialog, not the androidx one used by the pickers, and ignores
     * touches outside it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialog_view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialog_view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Transparent background and the dim flag are reapplied on each show; false only dismisses.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else
            mProgressDialog.dismiss();
    }

    /**
     * Keeps names of pending changes in a set, so adding a name twice counts once and removing an
     * absent name changes nothing. After every add or remove, the leaving-warning flag becomes
     * true while any name remains and false when the set is empty. The fragment uses
     * allOffChecked, TurnOnChecked, fromtimechecked and totimechecked.
     */
    public class WarningConditionManager {
        private Set<String> conditions = new HashSet<>();

        public void addCondition(String condition) {
            conditions.add(condition);
            updateWarning();
        }

        public void removeCondition(String condition) {
            conditions.remove(condition);
            updateWarning();
        }

        private void updateWarning() {
            if (conditions.isEmpty()) {
                mGlobalApplication.setLeavingWarning(false);
            } else {
                mGlobalApplication.setLeavingWarning(true);
            }
        }
    }

    /**
     * Maps a checkbox slot to its upload key by the slot constants, so slot 6 gives the Wednesday
     * key; a slot outside 0 to 6 returns an empty string.
     */
    private String getScheduleLullabyKey(int position) {
        String key = "";
        switch (position) {
            case SUN:
                key = "lullaby_schedule_sun";
                break;
            case MON:
                key = "lullaby_schedule_mon";
                break;
            case TUE:
                key = "lullaby_schedule_tue";
                break;
            case WED:
                key = "lullaby_schedule_wed";
                break;
            case THU:
                key = "lullaby_schedule_thu";
                break;
            case FRI:
                key = "lullaby_schedule_fri";
                break;
            case SAT:
                key = "lullaby_schedule_sat";
                break;
        }
        return key;
    }
}
