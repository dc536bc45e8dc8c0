/*
 * Lets the user pick a date, a time or both and returns the choice as milliseconds through
 * DateTimeDialogListener. The constructor stores the starting instant and form; onCreate shifts
 * that instant by the app time offset from MyBradeTroGlobalVariable, reads it in UTC into the
 * year-to-minute fields, seeds the pickers from them and keeps the fields and summary text in step
 * with each picker change. The finish button turns the fields back into an instant by undoing that
 * shift, hands it to the listener and dismisses, so setDateTimeDialogListener must be called
 * first.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeDialog extends Dialog{

	private DatePicker mDate;
	private TextView mDateText;
	private Button mFinish;
	private RadioGroup mRdg;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private TimePicker mTime;
	private Context mContext;

	private long mInitTime;
	private long mTimeValue;
	/**
	 * mYear to mMin hold the current selection; mMon is zero-based as in Calendar and mHour runs 0
	 * to 23 whatever the display format.
	 */
	private int mYear;
	private int mMon;
	private int mDay;
	private int mHour;
	private int mMin;
	/**
	 * Read from the system setting in each constructor; it only changes how updateDateText shows
	 * the hour.
	 */
	private boolean mIs24HourFormat = false;
	private DateTimeDialogForm mDialogForm;
	/**
	 * When false the summary shows only the date, but the picked hour and minute still go into the
	 * returned value.
	 */
	private boolean mShowHoursMinutes = true;

	public enum DateTimeDialogForm{
		DateOnly,
		TimeOnly,
		Both,
	}
	private DateTimeDialogListener mListener;

	public interface DateTimeDialogListener{
		public void dialogTimeValue(long value);
	}    

	public DateTimeDialog(Activity context, long elapsedRealtime, DateTimeDialogForm form) {
		super(context);
		this.mInitTime = elapsedRealtime;
		mDialogForm = form;
		this.mContext = context;
		mIs24HourFormat =  DateFormat.is24HourFormat(mContext);
	}

	public DateTimeDialog(Activity context, long elapsedRealtime, boolean showHoursMinutes, DateTimeDialogForm form) {
		super(context);
		this.mInitTime = elapsedRealtime;
		mDialogForm = form;
		this.mContext = context;
		mIs24HourFormat =  DateFormat.is24HourFormat(mContext);
		mShowHoursMinutes = showHoursMinutes;
	}

	public DateTimeDialog(Activity context, long elapsedRealtime){
		// Chains to the Both form; the assignments after it set the same values again.
		this(context, elapsedRealtime, DateTimeDialogForm.Both);
		this.mInitTime = elapsedRealtime;
		this.mContext = context;
		this.mIs24HourFormat = DateFormat.is24HourFormat(context);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_picker);
		final Calendar c = Calendar.getInstance();
		MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
		// The offset is in seconds, hence the factor 1000: mInitTime 0 with offset 3600 gives
		// 3600000 ms, read in UTC as 01:00 on 1970-01-01, and the pickers start there. Setting the
		// zone after the instant keeps the instant and only changes how get() reads it.
		c.setTimeInMillis(mInitTime + myBradeTroGlobalVariable.getTimeOffset()*1000);
		c.setTimeZone(TimeZone.getTimeZone("UTC"));

		mYear = c.get(Calendar.YEAR);
		mMon = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);
		mDate = (DatePicker)findViewById(R.id.datePicker);
		mTime = (TimePicker)findViewById(R.id.timePicker);
		mFinish = (Button)findViewById(R.id.dialogButton);
		mRdg = (RadioGroup)findViewById(R.id.dialogRadio);
		mRadioBtn1 = (RadioButton)findViewById(R.id.dialogRadioBtn1);
		mRadioBtn2 = (RadioButton)findViewById(R.id.dialogRadioBtn2);

		mDateText = (TextView)findViewById(R.id.dialogDateText);

		if(mDialogForm == DateTimeDialogForm.DateOnly){

			mDate.setVisibility(View.VISIBLE);
			mTime.setVisibility(View.GONE);
			mRadioBtn1.setVisibility(View.GONE);
			mRadioBtn2.setVisibility(View.GONE);

			// The day spinner is a private DatePicker field, so reflection matches it by either
			// name and hides it, leaving month and year; if no field matches nothing is hidden,
			// and access errors are only logged.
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
		}else if(mDialogForm == DateTimeDialogForm.TimeOnly){
			mDate.setVisibility(View.GONE);
			mTime.setVisibility(View.VISIBLE);
			mRadioBtn1.setVisibility(View.GONE);
			mRadioBtn2.setVisibility(View.GONE);
		}

		// Runs before any picker listener is attached so the text shows the starting value.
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


		mTime.setCurrentHour(mHour);
		mTime.setCurrentMinute(mMin);
		mTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){       
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMin = minute;
				updateDateText();
			}
		});

		// Only matters in the Both form, where the radio buttons stay visible and switch between
		// the date and the time picker.
		mRdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
					case R.id.dialogRadioBtn1:
						mDate.setVisibility(View.VISIBLE);
						mTime.setVisibility(View.GONE);
						break;
					case R.id.dialogRadioBtn2:
						mDate.setVisibility(View.GONE);
						mTime.setVisibility(View.VISIBLE);
						break;
				}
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
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		mFinish.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();	
				c.set(mYear,mMon,mDay,mHour,mMin, 0);
				MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
				// Adding the zone and DST offsets turns the local reading back into UTC wall time, then
				// the app offset is removed. For example, with the device at UTC+8, offset 3600
				// and 01:00 on 1970-01-01 picked: -28800000 + 3600000 + 28800000 - 3600000 = 0,
				// the starting instant.
				mTimeValue = c.getTimeInMillis() - myBradeTroGlobalVariable.getTimeOffset()*1000 + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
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
		// Overrides either hour format when hours and minutes are hidden.
		if(!mShowHoursMinutes){
			dateFormat = new SimpleDateFormat("MMM d ,yyyy", Locale.getDefault());
		}
		// The fields are set on a device-zone calendar and formatted in the same zone, so the text
		// shows them unchanged, that is the shifted UTC wall time rather than the device's own
		// reading of the instant.
		Calendar c = Calendar.getInstance();			
		MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
		c.set(mYear,mMon,mDay,mHour,mMin);
		mDateText.setText(dateFormat.format(c.getTime()));
	}

	public void setDateTimeDialogListener(DateTimeDialogListener listener){
		this.mListener = listener;
	}


}
