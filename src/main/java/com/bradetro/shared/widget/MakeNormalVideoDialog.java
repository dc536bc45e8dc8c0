/*
 * Collects a clip's start, length and title in a plain dialog and passes them to its listener
 * without making a request of its own. onCreate builds the view and sets the start to ten minutes
 * before the given time. Tapping the start label opens a date picker and then a time picker, and
 * the result is held at or below that time. The minute and second lists write mMinutes and
 * mSeconds. The export button turns them into milliseconds, refuses a zero length with a toast,
 * and otherwise reports start, length and the title text before closing.
 */
package com.bradetro.shared.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeFilmMinutesAdapter;
import com.bradetro.shared.adaptor.MakeFilmSecondsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Plain dialog form of the "Video" choices (see MakeNormalVideoFragment): start time, length in
 * minutes and seconds, and title. It only hands the choice to its listener, in milliseconds, and
 * the caller makes the request. The time given is the latest start that can be picked; the free
 * plan notice shows when showMessage is true.
 */
public class MakeNormalVideoDialog extends Dialog {

    /**
     * Choices offered in the minutes list; a tapped position indexes straight back into this
     * array, since the list is built from it in the same order.
     */
    private static final int[] MINUTES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Choices for the seconds list, mapped back from a tapped position the same way as MINUTES.
     */
    private static final int[] SECONDS = {0, 10, 20, 30, 40, 50};

    /**
     * Latest start allowed, in epoch milliseconds: it is the base of the default start, the date
     * picker's max date and the value a later picked time is pulled back to.
     */
    private final long mTime;
    private final boolean mShowMessage;
    private MakeNormalVideoDialogListener mListener;

    /**
     * The chosen start; every edit goes through this one Calendar, so a newly picked date keeps
     * the old hour and minute until the time picker sets them.
     */
    private Calendar mStart;
    /**
     * Length choice in whole minutes and seconds, written by the list taps and combined only when
     * export is tapped.
     */
    private int mMinutes = 1;
    private int mSeconds = 0;
    private TextView mTextStart;

    public interface MakeNormalVideoDialogListener {
        void dialogTimeValue(long timeStart, long timeDuration, String title);
    }

    public MakeNormalVideoDialog(Context context, long time, boolean showMessage) {
        super(context);
        mTime = time;
        mShowMessage = showMessage;
    }

    public void setMakeNormalVideoDialogListener(MakeNormalVideoDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_normal_video);

        // Starts ten minutes before the given time, on a whole minute.
        mStart = Calendar.getInstance();
        mStart.setTimeInMillis(mTime);
        mStart.add(Calendar.MINUTE, -10);
        mStart.set(Calendar.SECOND, 0);
        mStart.set(Calendar.MILLISECOND, 0);

        findViewById(R.id.text_free_notice).setVisibility(mShowMessage ? View.VISIBLE : View.GONE);

        mTextStart = findViewById(R.id.text_start_time);
        showStartTime();
        mTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartTime();
            }
        });

        RecyclerView rvMinutes = findViewById(R.id.rv_minutes);
        ArrayList<Integer> minutes = new ArrayList<>();
        for (int m : MINUTES) minutes.add(m);
        MakeFilmMinutesAdapter minutesAdapter = new MakeFilmMinutesAdapter(getContext(), minutes);
        // Index 1 holds the 1 in MINUTES, matching the mMinutes default, so a one-minute clip is
        // sent if no minute is tapped.
        minutesAdapter.setSelectedPosition(1);
        minutesAdapter.setOnClickListener(new MakeFilmMinutesAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                mMinutes = MINUTES[position];
            }
        });
        rvMinutes.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMinutes.setAdapter(minutesAdapter);

        RecyclerView rvSeconds = findViewById(R.id.rv_seconds);
        ArrayList<Integer> seconds = new ArrayList<>();
        for (int s : SECONDS) seconds.add(s);
        MakeFilmSecondsAdapter secondsAdapter = new MakeFilmSecondsAdapter(getContext(), seconds);
        secondsAdapter.setOnClickListener(new MakeFilmSecondsAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                mSeconds = SECONDS[position];
            }
        });
        rvSeconds.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSeconds.setAdapter(secondsAdapter);

        final EditText editTitle = findViewById(R.id.edit_title);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seconds to milliseconds in long arithmetic: 1 minute 30 seconds gives (60 + 30)
                // * 1000 = 90000.
                long length = (mMinutes * 60L + mSeconds) * 1000L;
                // Only 0 minutes with 0 seconds gives zero; the dialog then stays open and nothing
                // is reported.
                if (length == 0) {
                    Toast.makeText(getContext(), R.string.Make_Film_Choose_Length, Toast.LENGTH_LONG).show();
                    return;
                }
                if (mListener != null) {
                    // The title goes as typed, an empty string when the field is blank.
                    mListener.dialogTimeValue(mStart.getTimeInMillis(), length, editTitle.getText().toString());
                }
                dismiss();
            }
        });
    }

    private void showStartTime() {
        mTextStart.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(mStart.getTime()));
    }

    private void pickStartTime() {
        DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so they go straight in; hour
                // and minute keep their old values until the time picker answers.
                mStart.set(year, month, day);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        mStart.set(Calendar.HOUR_OF_DAY, hour);
                        mStart.set(Calendar.MINUTE, minute);
                        // A time later than mTime on its last allowed date is pulled back to mTime
                        // itself, on a whole minute. Example: with mTime at 14:37:25, picking
                        // 15:00 that day gives a start of 14:37:00.
                        if (mStart.getTimeInMillis() > mTime) {
                            mStart.setTimeInMillis(mTime);
                            mStart.set(Calendar.SECOND, 0);
                            mStart.set(Calendar.MILLISECOND, 0);
                        }
                        showStartTime();
                    }
                }, mStart.get(Calendar.HOUR_OF_DAY), mStart.get(Calendar.MINUTE), true).show();
            }
        }, mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH));
        // Only an upper bound is set, so any earlier date can be chosen here.
        dateDialog.getDatePicker().setMaxDate(mTime);
        dateDialog.show();
    }
}
