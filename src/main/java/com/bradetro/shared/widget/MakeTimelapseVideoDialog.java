/*
 * Collects a time-lapse start, recording length and frame interval in a plain dialog and reports
 * them to its listener without making a request of its own. onCreate sets the start to one hour
 * before the given time. It wires the start label to a date-then-time picker whose dates run from
 * planDays back up to that time. The length spinner writes mLengthMinutes and the interval list
 * writes mIntervalSeconds. The export button caps the end at the given time, passes start, end and
 * the interval in milliseconds, and then closes the dialog.
 */
package com.bradetro.shared.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeFilmSecondsAdapter;
import com.bradetro.shared.adaptor.MakeTimelapseMinutesAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Plain dialog form of the "Time-lapse" choices (see MakeTimelapseVideoFragment): start time,
 * minutes of recording and frame interval. It only hands start, end and interval to its
 * listener, in milliseconds, and the caller checks the range and makes the request. The time
 * given is the latest time that can be picked; planDays (one at least) is how far back.
 */
public class MakeTimelapseVideoDialog extends Dialog {

    /**
     * Recording lengths offered, in minutes, from half an hour to a day (1440); the spinner's
     * position indexes this array.
     */
    private static final int[] LENGTH_MINUTES = {30, 60, 120, 360, 720, 1440};
    /**
     * Frame intervals offered, in seconds; the list is built from this array in order, so a tapped
     * position maps back here.
     */
    private static final int[] INTERVAL_SECONDS = {1, 2, 5, 10, 30, 60};

    /**
     * Latest time that can be picked and the cap on the end, in epoch milliseconds.
     */
    private final long mTime;
    /**
     * Days back the date picker reaches; 0 or less counts as one.
     */
    private final int mPlanDays;
    private MakeTimeLapseVideoDialogListener mListener;

    private Calendar mStart;
    /**
     * Defaults are the first entries, 30 minutes and 1 second, used until the user picks.
     */
    private int mLengthMinutes = LENGTH_MINUTES[0];
    private int mIntervalSeconds = INTERVAL_SECONDS[0];
    private TextView mTextStart;

    public interface MakeTimeLapseVideoDialogListener {
        void dialogTimeValue(long timeStart, long timeEnd, long interval);
    }

    public MakeTimelapseVideoDialog(Context context, long time, int planDays) {
        super(context);
        mTime = time;
        mPlanDays = planDays;
    }

    public void setMakeTimeLapseVideoDialogListener(MakeTimeLapseVideoDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_timelapse_video);

        // Starts one hour before the given time, on a whole minute.
        mStart = Calendar.getInstance();
        mStart.setTimeInMillis(mTime);
        mStart.add(Calendar.HOUR_OF_DAY, -1);
        mStart.set(Calendar.SECOND, 0);
        mStart.set(Calendar.MILLISECOND, 0);

        mTextStart = findViewById(R.id.text_start_time);
        showStartTime();
        mTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartTime();
            }
        });

        String[] labels = new String[LENGTH_MINUTES.length];
        for (int i = 0; i < LENGTH_MINUTES.length; i++) {
            // Each label is the number followed by the localized minutes word.
            labels[i] = LENGTH_MINUTES[i] + " " + getContext().getString(R.string.Make_Film_Minutes);
        }
        final MakeTimelapseMinutesAdapter lengthAdapter = new MakeTimelapseMinutesAdapter(getContext(), labels);
        Spinner spinnerLength = findViewById(R.id.spinner_length);
        spinnerLength.setAdapter(lengthAdapter);
        spinnerLength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                lengthAdapter.setSelectedItem(position);
                // The spinner position indexes LENGTH_MINUTES because the labels were built from
                // it in the same order.
                mLengthMinutes = LENGTH_MINUTES[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RecyclerView rvInterval = findViewById(R.id.rv_interval);
        ArrayList<Integer> intervals = new ArrayList<>();
        for (int s : INTERVAL_SECONDS) intervals.add(s);
        MakeFilmSecondsAdapter intervalAdapter = new MakeFilmSecondsAdapter(getContext(), intervals);
        intervalAdapter.setOnClickListener(new MakeFilmSecondsAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                mIntervalSeconds = INTERVAL_SECONDS[position];
            }
        });
        rvInterval.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInterval.setAdapter(intervalAdapter);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreate zeroed the seconds and milliseconds, and the picker only sets date,
                // hour and minute, so the start stays on a whole minute.
                long start = mStart.getTimeInMillis();
                // The range cannot run past the given time.
                long end = Math.min(start + mLengthMinutes * 60000L, mTime);
                if (mListener != null) {
                    // Interval in milliseconds: 5 seconds goes out as 5000.
                    mListener.dialogTimeValue(start, end, mIntervalSeconds * 1000L);
                }
                dismiss();
            }
        });
    }

    private void showStartTime() {
        mTextStart.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(mStart.getTime()));
    }

    private void pickStartTime() {
        int days = mPlanDays > 0 ? mPlanDays : 1;
        DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // Month is zero-based in both DatePicker and Calendar; hour and minute stay as
                // they were until the time picker sets them.
                mStart.set(year, month, day);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // The time is not pulled back to mTime here, so a start past mTime reaches
                        // export, where the end is capped at mTime and can come out before the
                        // start.
                        mStart.set(Calendar.HOUR_OF_DAY, hour);
                        mStart.set(Calendar.MINUTE, minute);
                        showStartTime();
                    }
                }, mStart.get(Calendar.HOUR_OF_DAY), mStart.get(Calendar.MINUTE), true).show();
            }
        }, mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH));
        // Worked bound: planDays 7 gives mTime minus 604,800,000 ms; the L suffixes keep the
        // product long, since 30 days would overflow int.
        dateDialog.getDatePicker().setMinDate(mTime - days * 24L * 3600L * 1000L);
        dateDialog.getDatePicker().setMaxDate(mTime);
        dateDialog.show();
    }
}
