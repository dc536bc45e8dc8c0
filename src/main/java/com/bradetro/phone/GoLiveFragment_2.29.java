package com.bradetro.phone;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bradetro.shared.tools.LoginSharedPreferences;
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

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback,
        TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private ImageView mRingPlayImage;

    private AlertDialog timePickerDialog_portrait;

    private MyBradeTroGlobalVariable mGlobalApplication;

    private String mSN;
    private int mMobileType;
    private int mHour;
    private int mMinute;
    private int mAlive;
    private int mYear;
    private int mMonth;
    private int mDate;
    private int mTimeoffset;
    private String mLanguage;
    private long mCurrentTime;
    private long mReplayStartTime;
    private long mCloudPlanTimeOffset;
    private long mTime;
    private long mTimePick;
    private long mTimeChooserSelect;
    private long mTimeChooserStart;
    private long mTimeChooserEnd;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private IpCamViewModel ipCamViewModel;
    /**
     * Play mode 1 is the default; the 30 s dialog may switch it to 7.
     */
    private int mPlayMode = 1;

    private boolean mIsTimeChooser;
    /**
     * These flags are static, so every instance of this fragment shares them.
     */
    private static boolean mIsKeepWorkingFlag = false;
    private static boolean mControlUIFlag = true;

    /**
     * Shows the non-cancelable 30 s playback dialog for this camera. On dismiss it restores the
     * preview image and picks the play mode again.
     */
    private void show30sPlaybackDialog() {
        PhonePlayback30sDialogFragment dialog = new PhonePlayback30sDialogFragment();
        dialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("timeoffset", mTimeoffset);
        args.putString("sn", mSN);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "Dialog_30s");
        dialog.setOnDismissListener(new PhonePlayback30sDialogFragment.onDismissListener() {

            @Override
            public void dismiss() {
                mRingPlayImage.setBackground(null);
                mRingPlayImage.setVisibility(View.VISIBLE);
                loadPreviewJpg();
                // Ring and Solo models always get mode 7. A mobile camera gets it only when mAlive
                // is 2 and mMobileType is 1; everything else falls back to 1.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    mPlayMode = 7;
                } else if (mAlive == 2 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                    mPlayMode = 7;
                } else {
                    mPlayMode = 1;
                }
                switchPlayMode(mPlayMode);
            }
        });
    }

    /**
     * Logs the user out locally and returns to login. If the fragment is detached nothing happens
     * at all.
     */
    private void checkPwChange() {
        if (getActivity() != null && isAdded()) {
            // The account keys are cleared in both the "Logout" preferences and
            // LoginSharedPreferences, so neither store can restore the old login.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("logout", true);
            editor.remove("account");
            editor.remove("password");
            editor.remove("hash");
            editor.remove("hash_fcm");
            editor.apply();
            LoginSharedPreferences.init(getActivity());
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");
            // A zero loading time and an emptied list make the camera list load again after the
            // new login.
            mGlobalApplication.setMyBradeTroListLoagingTime(0L);
            mGlobalApplication.getMyBradeTroList_Show().clear();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TOP plus closeActivity() drop the screens above login. RESULT_CODE_RELOGIN
            // tells LoginActivity this is a forced re-login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(intent);
            MyBradeTroGlobalVariable.closeActivity();
        }
    }

    /**
     * Builds and shows the bottom date/time search dialog. Apply moves both timelines to the
     * chosen time, clamped to the cloud plan range.
     */
    private void timeSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        View view = getLayoutInflater().inflate(R.layout.date_time_picker_phone_new, null);
        timePickerDialog_portrait = builder.create();
        timePickerDialog_portrait.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timePickerDialog_portrait.setView(view, 0, 0, 0, 0);
        timePickerDialog_portrait.setCanceledOnTouchOutside(false);
        // Zero padding plus full width and bottom gravity let the dialog span the screen edge to
        // edge at the bottom.
        timePickerDialog_portrait.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = timePickerDialog_portrait.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        mTime = Calendar.getInstance().getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        // Fields are read in UTC from now plus the camera offset (seconds), so they show the
        // camera's wall clock. For example, offset 28800 at 00:30 UTC reads 08:30.
        calendar.setTimeInMillis(mTime + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // mTimePick keeps the real instant; only the fields and text carry the offset.
        mTimePick = mTime;
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DATE);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        SimpleDateFormat sdf;
        // mLanguage must be non-null here. "jp" and "tc" get a year-first pattern with 年/日 marks.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            sdf = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        }
        // The instants handed to these formatters already include the camera offset, so they must
        // format in UTC or the device zone would shift them again.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        sdfTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        LinearLayout mLayoutMain = view.findViewById(R.id.date_layout_main);
        LinearLayout mLayoutCalendar = view.findViewById(R.id.date_layout_calendar);
        LinearLayout mLayoutClock = view.findViewById(R.id.date_layout_clock);

        ImageButton btnClose = view.findViewById(R.id.date_btn_close);
        Button btnCancel = view.findViewById(R.id.date_btn_cancel);
        Button btnApply = view.findViewById(R.id.date_btn_apply);
        Button btnCalendarCancel = view.findViewById(R.id.calendar_btn_cancel);
        Button btnCalendarOk = view.findViewById(R.id.calendar_btn_ok);
        Button btnClockCancel = view.findViewById(R.id.clock_btn_cancel);
        Button btnClockOk = view.findViewById(R.id.clock_btn_ok);

        LinearLayout layout_date = view.findViewById(R.id.layout_date);
        LinearLayout layout_time = view.findViewById(R.id.layout_time);
        TextView text_date = view.findViewById(R.id.text_date);
        TextView text_time = view.findViewById(R.id.text_time);

        text_date.setText(sdf.format(calendar.getTimeInMillis()));
        text_time.setText(sdfTime.format(calendar.getTimeInMillis()));

        MaterialCalendarView mCalendar = view.findViewById(R.id.calendar_picker);
        TextView mTextDate = text_date;
        TextView mTextTime = text_time;

        // Calendar months are 0-based while LocalDate wants 1-12, hence the +1.
        LocalDate date = LocalDate.of(mYear, mMonth + 1, mDate);
        mCalendar.setCurrentDate(date);
        mCalendar.setSelectedDate(date);

        SingleDateAndTimePicker mTimePicker = view.findViewById(R.id.clock_picker);
        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(calendar);

        Date dateIn = new Date();
        dateIn.setTime(mTimePick);

        mTimePicker.setDefaultDate(dateIn);

        TextView titleSpinner = (TextView) view.findViewById(R.id.date_text_title_spinner);
        titleSpinner.setText(getString(R.string.live_btn_search));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            }
        });

        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keep the chosen time between the oldest recording allowed by the cloud plan and now
                mTime = mTimePick - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getRawOffset();
                // mCurrentTime and mCloudPlanTimeOffset are in seconds while mTime is in
                // milliseconds, hence the *1000.
                if (mTime > mCurrentTime * 1000) {
                    mTime = mCurrentTime * 1000;
                } else if (mTime < Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000) {
                    mTime = Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000;
                }

                // The timeline works in seconds. The chooser window spans 10800 s (3 hours) either
                // side of the chosen start.
                mReplayStartTime = mTime / 1000;
                mTimeChooserSelect = mReplayStartTime;
                mTimeChooserStart = mReplayStartTime - 10800;
                mTimeChooserEnd = mReplayStartTime + 10800;
                mIsTimeChooser = true;
                // Portrait and landscape timelines get identical state, so rotating after the
                // search shows the same position.
                mTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();

                mLandTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();

                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                // Whichever way the dialog closes, the two flags are reset and the orientation is
                // released.
                ipCamViewModel.setSearchClick(true);
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        btnCalendarCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnCalendarOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                // CalendarDay months are 1-based, while Calendar.set expects 0-based. mHour and
                // mMinute carry over the time last confirmed on the clock panel.
                calendar.set(mCalendar.getSelectedDate().getYear(), mCalendar.getSelectedDate().getMonth() - 1,
                        mCalendar.getSelectedDate().getDay(), mHour, mMinute, 0);
                mTimePicker.selectDate(calendar);

                // calendar holds wall time W in the device zone, so W - rawOffset - offset +
                // rawOffset leaves the instant when the camera clock reads W. For example, offset
                // 28800 and W 10:00 gives 02:00 UTC.
                long time = calendar.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000
                        + TimeZone.getDefault().getRawOffset();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(time + mGlobalApplication.getTimeOffset() * 1000);
                calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Stored so a later clock confirmation keeps this date.
                mYear = calendar2.get(Calendar.YEAR);
                mMonth = calendar2.get(Calendar.MONTH);
                mDate = calendar2.get(Calendar.DATE);

                // mTimePick changes only on the OK buttons; the cancel buttons just swap panels
                // and leave it untouched.
                mTimePick = time;

                mTextDate.setText(sdf.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));
                mTextTime.setText(sdfTime.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnClockCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnClockOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar calendarClock = Calendar.getInstance();
                // Hour and minute are taken from the picker instant shifted by the camera offset
                // and read in UTC, matching how the fields were filled.
                calendarClock.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarClock.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour = calendarClock.get(Calendar.HOUR_OF_DAY);
                int minute = calendarClock.get(Calendar.MINUTE);

                Calendar calendar = Calendar.getInstance();
                // Combines the new time with the date last confirmed on the calendar panel.
                // Seconds are zeroed, but milliseconds are left from the current clock.
                calendar.set(mYear, mMonth, mDate, hour, minute, 0);

                long time = calendar.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000
                        + TimeZone.getDefault().getRawOffset();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(time + mGlobalApplication.getTimeOffset() * 1000);
                calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Stored so a later calendar confirmation keeps this time.
                mHour = calendar2.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar2.get(Calendar.MINUTE);

                mTimePick = time;

                mTextDate.setText(sdf.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));
                mTextTime.setText(sdfTime.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        layout_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Exactly one of the main, calendar and clock panels is visible at a time.
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        layout_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(view);
        // Portrait is locked while the dialog is open; close, cancel and apply each restore
        // SENSOR, so any new exit path must do the same.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        timePickerDialog_portrait.show();

    }
}
