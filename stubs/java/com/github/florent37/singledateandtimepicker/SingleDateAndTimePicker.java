// Stand-in for the unserved florent37 SingleDateAndTimePicker library: only the members this
// app calls.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A time picker made of wheels (hour, minute, and AM/PM when setIsAmPm(true)), in the phone's time
 * zone. selectDate and setDefaultDate each move the wheels to their date, as the library's do, so
 * the later one shows; its day is kept, and getDate gives that day at the picked hour and minute.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mAmPmPicker;
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean mIsAmPm;
    private final List<OnDateChangedListener> mListeners = new ArrayList<>();

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No day wheel is built here, so the day changes only through selectDate or setDefaultDate;
     * the library's picker also shows a day wheel by default.
     */
    public SingleDateAndTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourPicker = new NumberPicker(context);
        mMinutePicker = new NumberPicker(context);
        mAmPmPicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mAmPmPicker.setMinValue(0);
        mAmPmPicker.setMaxValue(1);
        mAmPmPicker.setDisplayedValues(new String[] {"AM", "PM"});
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        };
        mHourPicker.setOnValueChangedListener(onChange);
        mMinutePicker.setOnValueChangedListener(onChange);
        mAmPmPicker.setOnValueChangedListener(onChange);
        addView(mHourPicker);
        addView(mMinutePicker);
        addView(mAmPmPicker);
        setIsAmPm(false);
    }

    /** true: 12-hour wheel plus AM/PM; false: 24-hour wheel. */
    public void setIsAmPm(boolean isAmPm) {
        mIsAmPm = isAmPm;
        mHourPicker.setMinValue(isAmPm ? 1 : 0);
        mHourPicker.setMaxValue(isAmPm ? 12 : 23);
        mAmPmPicker.setVisibility(isAmPm ? VISIBLE : GONE);
        showCalendar();
    }

    public void selectDate(Calendar calendar) {
        mCalendar.setTimeInMillis(calendar.getTimeInMillis());
        showCalendar();
    }

    public void setDefaultDate(Date date) {
        mCalendar.setTime(date);
        showCalendar();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    public Date getDate() {
        return mCalendar.getTime();
    }

    private void showCalendar() {
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (mIsAmPm) {
            mHourPicker.setValue(hour % 12 == 0 ? 12 : hour % 12);
            mAmPmPicker.setValue(hour < 12 ? 0 : 1);
        } else {
            mHourPicker.setValue(hour);
        }
        mMinutePicker.setValue(mCalendar.get(Calendar.MINUTE));
    }

    private void readWheels() {
        int hour = mHourPicker.getValue();
        if (mIsAmPm) {
            hour = hour % 12 + (mAmPmPicker.getValue() == 1 ? 12 : 0);
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, mMinutePicker.getValue());
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        Date date = mCalendar.getTime();
        String displayed = new SimpleDateFormat(mIsAmPm ? "hh:mm a" : "HH:mm", Locale.getDefault()).format(date);
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged(displayed, date);
        }
    }
}
