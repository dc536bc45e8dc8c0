/*
 * Builds a clip request from a start time, a length and a title, and sends it to the server
 * itself. onCreateView reads the arguments, sets the start to ten minutes ago, and wires the start
 * label to a date-then-time picker bounded by the plan's days and the current time. The minute and
 * second lists write mMinutes and mSeconds. export turns them into milliseconds, disables the
 * export button and calls setTimeLineExport with start and start plus length. result re-enables
 * the button and, when a listener is set, shows the outcome's message and asks the dialog to
 * close, so setMakeNormalVideoDialogListener should be called before the user can act.
 */
package com.bradetro.shared.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeFilmMinutesAdapter;
import com.bradetro.shared.adaptor.MakeFilmSecondsAdapter;
import com.bradetro.shared.web.TestAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Video" tab of the make-video dialogs: the user picks a start time on the recorded timeline, a
 * length in minutes and seconds and a title, and the clip is requested from the server with
 * TestAPI.setTimeLineExport. The result goes back to the dialog as a message resource through
 * showToast, after which the dialog is asked to close.
 * Arguments: isFree, mPlanDays, mUid, mCid, and optionally vshost and islocalised.
 */
public class MakeNormalVideoFragment extends Fragment {

    /**
     * A tapped position in the minutes list maps back through this array, which is also the list's
     * data in the same order.
     */
    private static final int[] MINUTES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private static final int[] SECONDS = {0, 10, 20, 30, 40, 50};

    /**
     * Host dialog; every message and close request goes through it and is dropped while it is
     * null.
     */
    private MakeNormalVideoDialogListener mListener;

    /**
     * mServer is never null after onCreateView: it is an empty string when the camera is not
     * localised or no arguments were given.
     */
    private String mUid, mCid, mServer;
    /**
     * 0 when the argument is missing; pickStartTime then allows one day back.
     */
    private int mPlanDays;
    private boolean mIsFree;

    /**
     * Rebuilt each time the view is created, so an earlier choice is lost with the old view.
     */
    private Calendar mStart;
    /**
     * 1 minute and 0 seconds by default, matching position 1 of the minutes list selected below.
     */
    private int mMinutes = 1;
    private int mSeconds = 0;

    private TextView mTextStart;
    private EditText mEditTitle;
    private Button mBtnExport;

    public interface MakeNormalVideoDialogListener {
        void showToast(boolean bSuccess, int type);

        void dismissDialog();
    }

    public static MakeNormalVideoFragment createInstance() {
        return new MakeNormalVideoFragment();
    }

    public void setMakeNormalVideoDialogListener(MakeNormalVideoDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_normal_video, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // Missing booleans and ints read as false and 0.
            mIsFree = args.getBoolean("isFree");
            mPlanDays = args.getInt("mPlanDays");
            mUid = args.getString("mUid");
            mCid = args.getString("mCid");
            // The local server is used only for localised cameras, as on the live screen.
            mServer = args.getInt("islocalised", 0) > 0 ? args.getString("vshost", "") : "";
        }
        // Covers the case with no arguments at all, where the branch above never ran.
        if (mServer == null) mServer = "";

        // Starts ten minutes back, on a whole minute, so the default clip is already recorded.
        mStart = Calendar.getInstance();
        mStart.add(Calendar.MINUTE, -10);
        mStart.set(Calendar.SECOND, 0);
        mStart.set(Calendar.MILLISECOND, 0);

        // The free-plan notice is shown only when isFree is true.
        view.findViewById(R.id.text_free_notice).setVisibility(mIsFree ? View.VISIBLE : View.GONE);

        mTextStart = view.findViewById(R.id.text_start_time);
        showStartTime();
        mTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartTime();
            }
        });

        RecyclerView rvMinutes = view.findViewById(R.id.rv_minutes);
        ArrayList<Integer> minutes = new ArrayList<>();
        for (int m : MINUTES) minutes.add(m);
        MakeFilmMinutesAdapter minutesAdapter = new MakeFilmMinutesAdapter(getContext(), minutes);
        minutesAdapter.setSelectedPosition(1);
        minutesAdapter.setOnClickListener(new MakeFilmMinutesAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                mMinutes = MINUTES[position];
            }
        });
        rvMinutes.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMinutes.setAdapter(minutesAdapter);

        RecyclerView rvSeconds = view.findViewById(R.id.rv_seconds);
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

        mEditTitle = view.findViewById(R.id.edit_title);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not close anything itself; it only asks the host to.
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
        // Even with no plan days, the picker still reaches one day back from now.
        int days = mPlanDays > 0 ? mPlanDays : 1;
        DatePickerDialog dateDialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // Month is zero-based in both DatePicker and Calendar; the hour and minute already
                // in mStart stay until the time picker sets them.
                mStart.set(year, month, day);
                new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        mStart.set(Calendar.HOUR_OF_DAY, hour);
                        mStart.set(Calendar.MINUTE, minute);
                        // now was taken when the picker opened, so a later time is pulled back to
                        // it on a whole minute. Example: with the picker opened at 09:42:15,
                        // picking 23:00 today gives a start of 09:42:00.
                        if (mStart.getTimeInMillis() > now) {
                            mStart.setTimeInMillis(now);
                            mStart.set(Calendar.SECOND, 0);
                            mStart.set(Calendar.MILLISECOND, 0);
                        }
                        showStartTime();
                    }
                }, mStart.get(Calendar.HOUR_OF_DAY), mStart.get(Calendar.MINUTE), true).show();
            }
        }, mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH));
        // The L suffixes keep this in long arithmetic: 30 days is 2,592,000,000 ms, past the int
        // limit of 2,147,483,647.
        dateDialog.getDatePicker().setMinDate(now - days * 24L * 3600L * 1000L);
        dateDialog.getDatePicker().setMaxDate(now);
        dateDialog.show();
    }

    private void export() {
        // Example: 2 minutes 30 seconds gives (120 + 30) * 1000 = 150000 ms.
        long length = (mMinutes * 60L + mSeconds) * 1000L;
        if (length == 0) {
            // A zero length sends nothing and leaves the dialog open.
            if (mListener != null) mListener.showToast(false, R.string.Make_Film_Choose_Length);
            return;
        }
        long start = mStart.getTimeInMillis();
        // Disabled until result runs, so a second tap cannot send a second request while the first
        // is pending.
        mBtnExport.setEnabled(false);
        // The end sent is start plus length; the start is bounded only by the picker, not checked
        // again here.
        new TestAPI().setTimeLineExport(mUid, mCid, start, start + length, mEditTitle.getText().toString(), mServer,
                new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jObject) {
                        // Only the SUCCESS branch returns early; every other path falls through to
                        // result(false, resId).
                        int resId;
                        try {
                            // A reply without Status throws JSONException and ends as a general
                            // failure.
                            String status = jObject.getString("Status");
                            if (status.equals("SUCCESS")) {
                                result(true, R.string.Message_Export_Progress);
                                return;
                            } else if (status.equals("NODATA")) {
                                resId = R.string.Message_Export_No_Data;
                            } else if (status.equals("FAILED")) {
                                // FAILED is shown with the processing message, not the general
                                // failure one.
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
                        // Cancelled or not, a failed call gives the general failure message.
                        result(false, R.string.Message_Export_Failure);
                    }
                });
    }

    private void result(boolean success, int resId) {
        // The button is re-enabled first, whatever the outcome.
        if (mBtnExport != null) mBtnExport.setEnabled(true);
        if (mListener != null) {
            // The message is shown and the close is asked for on every outcome, success or not.
            mListener.showToast(success, resId);
            mListener.dismissDialog();
        }
    }
}
