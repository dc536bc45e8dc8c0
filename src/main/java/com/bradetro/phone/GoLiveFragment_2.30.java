package com.bradetro.phone;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.threeten.bp.LocalDate;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private boolean mIsTimeChooser;
    private long mTimeChooserSelect;
    private long mTimeChooserStart;
    private long mTimeChooserEnd;
    private long mReplayStartTime;

    private String mLanguage;
    private MyBradeTroGlobalVariable mGlobalApplication;

	private int mYear;
	private int mDate;
	private int mHour;
	private int mMinute;
	private int mMonth;
	private long mCurrentTime;
	private long mTime;
	private long mTimePick;
	private long mCloudPlanTimeOffset;
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    private IpCamViewModel ipCamViewModel;
    /**
     * This field is static, so it is shared by every instance of this fragment.
     */
    private static boolean mIsKeepWorkingFlag = false;
    private AlertDialog timePickerDialog_land;
    /**
     * This field is also static. Each of the three closing buttons sets it back to true.
     */
    private static boolean mControlUIFlag=true;
    private void timeSearchDialog_pad() {

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is four fifths of the current display height. The division happens first, so
        // 1080 becomes 864, and any remainder is lost.
        int dialogWidth = displayMetrics.heightPixels / 5 * 4;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.date_time_picker_phone_fullscreen_new, null);
        timePickerDialog_land = builder.create();
        timePickerDialog_land.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timePickerDialog_land.setView(dialogView, 0, 0, 0, 0);
        // Outside taps are ignored, so only Close, Cancel or Apply end the dialog. Each of them
        // restores sensor orientation.
        timePickerDialog_land.setCanceledOnTouchOutside(false);
        timePickerDialog_land.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = timePickerDialog_land.getWindow();
        params.copyFrom(window.getAttributes());

        params.width = dialogWidth; // 寬度

        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        params.gravity = Gravity.CENTER; // 位置
        // The size and gravity are applied to the window before show().
        window.setAttributes(params);

        Calendar calendar = Calendar.getInstance();
        mTime = calendar.getTimeInMillis();

        // The instant is shifted by the time offset (seconds, scaled to ms) and then read in UTC,
        // so the fields below hold the offset wall clock rather than the device's own.
        calendar.setTimeInMillis(mTime+mGlobalApplication.getTimeOffset()*1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This holds the unshifted device time until a calendar or clock OK replaces it with a
        // converted instant.
        mTimePick = mTime;

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        SimpleDateFormat date_format;
        // mLanguage must be set before this runs; a null value throws here.
        if (mLanguage.equals("jp") || mLanguage.equals("tc"))
            date_format = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE", Locale.getDefault());
        else
            date_format = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        // Both formatters run in UTC because every value passed to them already has the offset
        // added.
        date_format.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        time_format.setTimeZone(TimeZone.getTimeZone("UTC"));

        final LinearLayout mLayoutMain;
        final LinearLayout mLayoutCalendar;
        final LinearLayout mLayoutClock;

        ImageButton mBtnClose;
        Button mBtnCancel;
        Button mBtnApply;

        Button mBtnCalendarCancel;
        Button mBtnCalendarOk;
        Button mBtnClockCancel;
        Button mBtnClockOk;

        LinearLayout mTextDateLayout;

        LinearLayout mTextTimeLayout;

        TextView mTextDate;
        TextView mTextTime;

        mLayoutMain = (LinearLayout) dialogView.findViewById(R.id.date_layout_main);
        mLayoutCalendar = (LinearLayout) dialogView.findViewById(R.id.date_layout_calendar);
        mLayoutClock = (LinearLayout) dialogView.findViewById(R.id.date_layout_clock);

        mBtnClose = (ImageButton) dialogView.findViewById(R.id.date_btn_close);
        mBtnCancel = (Button) dialogView.findViewById(R.id.date_btn_cancel);
        mBtnApply = (Button) dialogView.findViewById(R.id.date_btn_apply);

        mBtnCalendarCancel = (Button) dialogView.findViewById(R.id.calendar_btn_cancel);
        mBtnCalendarOk = (Button) dialogView.findViewById(R.id.calendar_btn_ok);
        mBtnClockCancel = (Button) dialogView.findViewById(R.id.clock_btn_cancel);
        mBtnClockOk = (Button) dialogView.findViewById(R.id.clock_btn_ok);

        mTextDateLayout = (LinearLayout) dialogView.findViewById(R.id.layout_date);

        mTextTimeLayout = (LinearLayout) dialogView.findViewById(R.id.layout_time);

        mTextDate = (TextView) dialogView.findViewById(R.id.text_date);
        mTextTime = (TextView) dialogView.findViewById(R.id.text_time);

        mTextDate.setText(date_format.format(calendar.getTimeInMillis()));
        mTextTime.setText(time_format.format(calendar.getTimeInMillis()));

        final MaterialCalendarView mCalendar;
        final SingleDateAndTimePicker mTimePicker;

        mCalendar = (MaterialCalendarView) dialogView.findViewById(R.id.calendar_picker);

        // Calendar months are zero-based and LocalDate months are one-based, hence the +1.
        LocalDate localDate = LocalDate.of(mYear, mMonth+1, mDate);
        mCalendar.setCurrentDate(localDate);
        mCalendar.setSelectedDate(localDate);
        mTimePicker = (SingleDateAndTimePicker) dialogView.findViewById(R.id.clock_picker);
        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(calendar);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.date_text_title_spinner);
        dialogTitle.setText(getString(R.string.live_btn_search));

        // The selection is read only when the calendar OK is pressed, so no live handling is
        // needed.
        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            }
        });

        // The picker value is read only when the clock OK is pressed.
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reverses the display shift: subtract the offset, then add the device's raw
                // zone offset. Daylight saving is not part of a raw offset. The result is clamped
                // between now minus mCloudPlanTimeOffset seconds and 1000*mCurrentTime. Both
                // bounds treat those fields as seconds.
                mTime = mTimePick - mGlobalApplication.getTimeOffset()*1000 + TimeZone.getDefault().getRawOffset();
                if (mTime > 1000*mCurrentTime) {
                    mTime = 1000*mCurrentTime;
                } else if (mTime < (Calendar.getInstance().getTimeInMillis()-1000*mCloudPlanTimeOffset)){
                    mTime = Calendar.getInstance().getTimeInMillis()-1000*mCloudPlanTimeOffset;
                }

                // Timelines take seconds, so the millisecond result is truncated here.
                mReplayStartTime = mTime / 1000;
                mTimeChooserSelect = mReplayStartTime;
                // The chooser window spans three hours (10800 s) on each side. For example,
                // selecting 1,700,000,000 gives a start of 1,699,989,200 and an end of
                // 1,700,010,800.
                mTimeChooserStart = mTimeChooserSelect - (60*60*3);
                mTimeChooserEnd = mTimeChooserSelect + (60*60*3);
                mIsTimeChooser = true;

                // Both the portrait and landscape timelines get the same selection, so either one
                // shows it after a rotation.
                mTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);

                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();

                mLandTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                // Raised only after both timelines hold the new time and before the dialog closes.
                ipCamViewModel.setSearchClick(true);
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        });

        // Cancel only switches pages. mTimePick and the shown text keep their last applied values.
        mBtnCalendarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnCalendarOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                // CalendarDay months are converted back to Calendar's zero-based months. set()
                // leaves MILLISECOND untouched, so the current millisecond carries into the picked
                // time.
                c.set(mCalendar.getSelectedDate().getYear(), mCalendar.getSelectedDate().getMonth()-1, mCalendar.getSelectedDate().getDay(), mHour, mMinute, 0);
                mTimePicker.selectDate(c);

                // The same conversion as Apply: the result is an instant that, after adding the
                // offset and reading in UTC, shows the picked fields.
                long time = c.getTimeInMillis() - mGlobalApplication.getTimeOffset()*1000 + TimeZone.getDefault().getRawOffset();
                Calendar c2 = Calendar.getInstance();
                // Reading back in UTC refreshes the date fields from the converted instant. The
                // clock page then combines them with the chosen hour and minute.
                c2.setTimeInMillis(time+mGlobalApplication.getTimeOffset()*1000);
                c2.setTimeZone(TimeZone.getTimeZone("UTC"));

                mYear = c2.get(Calendar.YEAR);
                mMonth = c2.get(Calendar.MONTH);
                mDate = c2.get(Calendar.DAY_OF_MONTH);
                mTimePick = time;

                mTextDate.setText(date_format.format(time+mGlobalApplication.getTimeOffset()*1000));
                mTextTime.setText(time_format.format(time+mGlobalApplication.getTimeOffset()*1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnClockCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnClockOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The clock picker's value is shifted and read in UTC, so hour and minute come out
                // in the same offset wall clock as the calendar fields.
                c.setTimeInMillis(mTimePicker.getDate().getTime()+mGlobalApplication.getTimeOffset()*1000);
                c.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // the picked date and time are combined in the device's own time zone
                Calendar c1 = Calendar.getInstance();
                c1.set(mYear, mMonth, mDate, hour, minute, 0);
                long time = c1.getTimeInMillis() - mGlobalApplication.getTimeOffset()*1000 + TimeZone.getDefault().getRawOffset();
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(time+mGlobalApplication.getTimeOffset()*1000);
                c2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Only hour and minute are refreshed here. The date fields are left as the
                // calendar page set them.
                mHour = c2.get(Calendar.HOUR_OF_DAY);
                mMinute = c2.get(Calendar.MINUTE);
                mTimePick = time;

                mTextDate.setText(date_format.format(time+mGlobalApplication.getTimeOffset()*1000));
                mTextTime.setText(time_format.format(time+mGlobalApplication.getTimeOffset()*1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        // Exactly one of the main, calendar and clock pages is visible at a time.
        mTextDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mTextTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(dialogView);
        // The screen is locked to landscape while the dialog is open. Every dismiss path below
        // must undo this by setting SENSOR.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        timePickerDialog_land.show();
    }

}
