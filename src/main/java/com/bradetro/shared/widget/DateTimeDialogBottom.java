/*
 * A date-only variant of the picker dialog with its own theme and layout: it shows just a
 * DatePicker, starting from the given instant shifted by the app time offset and read in UTC, and
 * returns the picked date as milliseconds through DateTimeDialogListener. Hour and minute are
 * taken from the starting instant and never change, as no time picker exists, so the returned
 * value keeps the starting time of day on the chosen date. The listener must be set before the
 * finish button is tapped.
 */
package com.bradetro.shared.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeDialogBottom extends Dialog{

	private DatePicker mDate;
	private TextView mDateText;
	private Button mFinish;
	private Context mContext;

	private long mInitTime;
	private long mTimeValue;
	private int mYear;
	private int mMon;
	private int mDay;
	private int mHour;
	private int mMin;
	private boolean mIs24HourFormat = false;
	private DateTimeDialogForm mDialogForm;
	/**
	 * When false the summary drops hour and minute; the returned value still carries them.
	 */
	private boolean mShowHoursMinutes = true;

	/**
	 * Has a single value, so onCreate takes the date-only branch whenever a form is given.
	 */
	public enum DateTimeDialogForm{
		DateOnly
	}
	private DateTimeDialogListener mListener;

	public interface DateTimeDialogListener{
		public void dialogTimeValue(long value);
	}

	public DateTimeDialogBottom(Activity context, long elapsedRealtime, DateTimeDialogForm form) {
		super(context, R.style.EditMomentsDialog);
		this.mInitTime = elapsedRealtime;
		mDialogForm = form;
		this.mContext = context;
		mIs24HourFormat =  DateFormat.is24HourFormat(mContext);
	}

	public DateTimeDialogBottom(Activity context, long elapsedRealtime, boolean showHoursMinutes, DateTimeDialogForm form) {
		super(context, R.style.EditMomentsDialog);
		this.mInitTime = elapsedRealtime;
		mDialogForm = form;
		this.mContext = context;
		mIs24HourFormat =  DateFormat.is24HourFormat(mContext);
		mShowHoursMinutes = showHoursMinutes;
	}

	public DateTimeDialogBottom(Activity context, long elapsedRealtime){
		// Chains with DateOnly, the only form; the repeated assignments set the same values again.
		this(context, elapsedRealtime, DateTimeDialogForm.DateOnly);
		this.mInitTime = elapsedRealtime;
		this.mContext = context;
		this.mIs24HourFormat = DateFormat.is24HourFormat(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_picker_bottom);
		final Calendar c = Calendar.getInstance();
		MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
		// As in the other picker the offset is in seconds: mInitTime 0 with offset 7200 reads as
		// 02:00 on 1970-01-01 UTC, and that 02:00 is what mHour and mMin keep.
		c.setTimeInMillis(mInitTime + myBradeTroGlobalVariable.getTimeOffset()*1000);
		c.setTimeZone(TimeZone.getTimeZone("UTC"));

		mYear = c.get(Calendar.YEAR);
		mMon = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);
		mDate = (DatePicker)findViewById(R.id.datePicker);
		mFinish = (Button)findViewById(R.id.dialogButton);

		mDateText = (TextView)findViewById(R.id.dialogDateText);

		if(mDialogForm == DateTimeDialogForm.DateOnly){

			mDate.setVisibility(View.VISIBLE);

			// Hides DatePicker's private day spinner found by field name, so only month and year
			// can be picked; if no field matches nothing is hidden, and access errors are logged.
			try {
				Field[] fs = mDate.getClass().getDeclaredFields();
				for (Field f : fs) {
					if (f.getName().equals("mDaySpinner") || f.getName().equals("mDayPicker")) {
						f.setAccessible(true);
						Object dayPicker = f.get(mDate);
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			} catch (SecurityException  e1) {
				DBLog.d("ERROR", e1.getMessage());
			} catch (IllegalArgumentException e2) {
				DBLog.d("ERROR", e2.getMessage());
			} catch (IllegalAccessException e3) {
				DBLog.d("ERROR", e3.getMessage());
			}
		}

		// Called before the date listener exists so the text starts at the seeded date.
		updateDateText();
		mDate.init(mYear, mMon, mDay, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
				mMon = monthOfYear;
				mDay = dayOfMonth;
				updateDateText();
			}
		});

		mFinish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Light blue while pressed.
					v.setBackgroundColor(0xFF0CB2D3);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0xFFEEEEEE);
				}
				// Not consuming the touch lets the click listener still run.
				return false;
			}
		});

		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// For example, device at UTC+8, offset 7200, starting instant 0: the fields hold
				// 1970-01-01 02:00, the local calendar gives -21600000, and -21600000 - 7200000 +
				// 28800000 = 0.
				c.set(mYear,mMon,mDay,mHour,mMin, 0);
				MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
				// Undoes the shift: the zone offset for that date (DST included) is added to get UTC
				// wall time, and the app offset in seconds is removed.
				mTimeValue = c.getTimeInMillis() - myBradeTroGlobalVariable.getTimeOffset()*1000 + TimeZone.getDefault().getOffset(c.getTimeInMillis());
				mListener.dialogTimeValue(mTimeValue);
				dismiss();
			}
		});

	}

	private void updateDateText(){
		SimpleDateFormat dateFormat;
		if(mIs24HourFormat){
			dateFormat = new SimpleDateFormat("MMM d ,yyyy, HH:mm", Locale.getDefault());
		}else{
			dateFormat = new SimpleDateFormat("MMM d ,yyyy, hh:mm a", Locale.getDefault());
		}
		if(!mShowHoursMinutes){
			dateFormat = new SimpleDateFormat("MMM d ,yyyy", Locale.getDefault());
		}
		// Formats in the device zone the same fields it was set with, so the text shows the
		// shifted UTC wall time as stored.
		Calendar c = Calendar.getInstance();
		MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
		c.set(mYear,mMon,mDay,mHour,mMin);
		mDateText.setText(dateFormat.format(c.getTime()));
	}

	public void setDateTimeDialogListener(DateTimeDialogListener listener){
		this.mListener = listener;
	}


}
