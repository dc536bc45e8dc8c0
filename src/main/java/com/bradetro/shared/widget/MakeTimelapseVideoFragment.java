/*
 * Builds a time-lapse request from a start time, a recording length and a frame interval, and
 * sends it to the server itself. onCreateView reads the arguments, sets the start to one hour ago
 * and wires the start label to a date-then-time picker bounded by the plan's days and the current
 * time. The length spinner and interval list write mLengthMinutes and mIntervalSeconds. export
 * caps the end at the current time, refuses a range under two minutes, disables the export button
 * and calls setTimeLapseExport. result re-enables the button and, when a listener is set, shows
 * the outcome's message and asks the dialog to close.
 */
package com.bradetro.shared.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeFilmSecondsAdapter;
import com.bradetro.shared.adaptor.MakeTimelapseMinutesAdapter;
import com.bradetro.shared.web.TestAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Time-lapse" tab of the make-video dialogs: the user picks a start time, how many minutes of
 * recording to compress and the interval between the frames taken, and the time-lapse is
 * requested with TestAPI.setTimeLapseExport. The result goes back to the dialog as a message
 * resource through showToast, after which the dialog is asked to close.
 * Arguments: mPlanDays, mUid, mCid, and optionally vshost and islocalised.
 */
public class MakeTimelapseVideoFragment extends Fragment {

    /**
     * Recording lengths in minutes, 30 up to 1440 (one day); spinner positions index this array in
     * the order the labels are built.
     */
    private static final int[] LENGTH_MINUTES = {30, 60, 120, 360, 720, 1440};
    /**
     * Frame intervals in seconds; a tapped list position maps back here, and export sends the
     * value times 1000.
     */
    private static final int[] INTERVAL_SECONDS = {1, 2, 5, 10, 30, 60};

    /**
     * Host dialog; every message and close request goes through it and is dropped while it is
     * null.
     */
    private MakeTimeLapseVideoDialogListener mListener;

    /**
     * mServer ends up non-null: vshost only when islocalised is above 0, otherwise an empty
     * string, also when there are no arguments.
     */
    private String mUid, mCid, mServer;
    /**
     * 0 when missing; the picker then reaches one day back.
     */
    private int mPlanDays;

    /**
     * Rebuilt on each view creation, so a choice does not outlive the view it was made in.
     */
    private Calendar mStart;
    /**
     * First entries by default, 30 minutes and 1 second.
     */
    private int mLengthMinutes = LENGTH_MINUTES[0];
    private int mIntervalSeconds = INTERVAL_SECONDS[0];

    private TextView mTextStart;
    private Button mBtnExport;

    public interface MakeTimeLapseVideoDialogListener {
        void showToast(boolean bSuccess, int type);

        void dismissDialog();
    }

    public static MakeTimelapseVideoFragment createInstance() {
        return new MakeTimelapseVideoFragment();
    }

    public void setMakeTimeLapseVideoDialogListener(MakeTimeLapseVideoDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_timelapse_video, container, false);

        Bundle args = getArguments();
        if (args != null) {
            mPlanDays = args.getInt("mPlanDays");
            mUid = args.getString("mUid");
            mCid = args.getString("mCid");
            // getString with a default gives an empty string when vshost is absent.
            mServer = args.getInt("islocalised", 0) > 0 ? args.getString("vshost", "") : "";
        }
        // Needed when there are no arguments, since the branch above is then skipped.
        if (mServer == null) mServer = "";

        // Starts one hour back on a whole minute, so the default range is already recorded.
        mStart = Calendar.getInstance();
        mStart.add(Calendar.HOUR_OF_DAY, -1);
        mStart.set(Calendar.SECOND, 0);
        mStart.set(Calendar.MILLISECOND, 0);

        mTextStart = view.findViewById(R.id.text_start_time);
        showStartTime();
        mTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartTime();
            }
        });

        String[] labels = new String[LENGTH_MINUTES.length];
        for (int i = 0; i < LENGTH_MINUTES.length; i++) {
            labels[i] = LENGTH_MINUTES[i] + " " + getString(R.string.Make_Film_Minutes);
        }
        final MakeTimelapseMinutesAdapter lengthAdapter = new MakeTimelapseMinutesAdapter(getContext(), labels);
        Spinner spinnerLength = view.findViewById(R.id.spinner_length);
        spinnerLength.setAdapter(lengthAdapter);
        spinnerLength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                lengthAdapter.setSelectedItem(position);
                // The spinner position indexes LENGTH_MINUTES because the labels came from it in
                // the same order.
                mLengthMinutes = LENGTH_MINUTES[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RecyclerView rvInterval = view.findViewById(R.id.rv_interval);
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

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only asks the host to close.
                if (mListener != null) mListener.dismissDialog();
            }
        });

        mBtnExport = view.findViewById(R.id.btn_export);
        mBtnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
        return view;
    }

    private void showStartTime() {
        mTextStart.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(mStart.getTime()));
    }

    /**
     * A date within the plan's days (one day at least) up to today, then the time of day.
     */
    private void pickStartTime() {
        long now = System.currentTimeMillis();
        // With no plan days the picker still reaches back one day.
        int days = mPlanDays > 0 ? mPlanDays : 1;
        DatePickerDialog dateDialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // Month is zero-based in both DatePicker and Calendar; the old hour and minute
                // stay until the time picker answers.
                mStart.set(year, month, day);
                new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // No pull-back to now here; because export caps the end at now, a start
                        // after now fails the too-short check there.
                        mStart.set(Calendar.HOUR_OF_DAY, hour);
                        mStart.set(Calendar.MINUTE, minute);
                        showStartTime();
                    }
                }, mStart.get(Calendar.HOUR_OF_DAY), mStart.get(Calendar.MINUTE), true).show();
            }
        }, mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH));
        // Long arithmetic: 30 days is 2,592,000,000 ms, beyond the int range.
        dateDialog.getDatePicker().setMinDate(now - days * 24L * 3600L * 1000L);
        dateDialog.getDatePicker().setMaxDate(now);
        dateDialog.show();
    }

    private void export() {
        // Example: a 30-minute length from 10:00 gives 10:30 unless now is earlier; at 10:01:30
        // the end is 10:01:30, only 90 s, and export stops with the too-short message.
        long start = mStart.getTimeInMillis();
        // The range cannot run past now.
        long end = Math.min(start + mLengthMinutes * 60000L, System.currentTimeMillis());
        // At least 2 minutes of recording are needed.
        if (end <= start || (end - start) / 1000 < 2 * 60) {
            // Integer division drops the milliseconds, so 119,999 ms counts as 119 s and is
            // refused; nothing is sent and the dialog stays open.
            if (mListener != null) mListener.showToast(false, R.string.Make_Film_Timelapse_Too_Short);
            return;
        }
        // Disabled until result runs, so a second tap cannot send a duplicate request.
        mBtnExport.setEnabled(false);
        // The interval goes in milliseconds, so 10 s is sent as 10000.
        new TestAPI().setTimeLapseExport(mUid, mCid, start, end, mIntervalSeconds * 1000L, mServer,
                new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jObject) {
                        // Only SUCCESS returns early; every other status, and a missing Status,
                        // ends in result(false, resId).
                        int resId;
                        try {
                            String status = jObject.getString("Status");
                            if (status.equals("SUCCESS")) {
                                result(true, R.string.Message_Export_Progress);
                                return;
                            } else if (status.equals("NODATA")) {
                                resId = R.string.Message_Export_No_Data;
                            } else if (status.equals("FAILED")) {
                                // FAILED maps to the processing message, not the general failure
                                // one.
                                resId = R.string.Message_Export_Processing;
                            } else if (status.equals("EXIST")) {
                                resId = R.string.Message_Export_Exist;
                            } else if (status.equals("NOQUOTA")) {
                                resId = R.string.MyFilm_Film_Space_Not_Enough;
                            } else {
                                resId = R.string.Message_Export_Failure;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resId = R.string.Message_Export_Failure;
                        }
                        result(false, resId);
                    }

                    @Override
                    public void onFail(boolean cancel) {
                        // The cancel flag is not looked at; any failure shows the general failure
                        // message.
                        result(false, R.string.Message_Export_Failure);
                    }
                });
    }

    private void result(boolean success, int resId) {
        // The button comes back on every outcome before the host is told.
        if (mBtnExport != null) mBtnExport.setEnabled(true);
        if (mListener != null) {
            mListener.showToast(success, resId);
            mListener.dismissDialog();
        }
    }
}
