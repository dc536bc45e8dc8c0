/*
 * Keeps an ordered list of days built from the start and end dates, an optional set of selectable
 * days and an optional selected position, and shows them in a RecyclerView with a horizontal
 * LinearLayoutManager. Each setter changes this shared state and then calls notifyDataSetChanged,
 * so DayAdapter binds every visible cell again from the current list, set and selection. A tap
 * goes through DayHolder, which checks the day against the selectable set before it stores the
 * position and calls the listener. Scrolling is posted to the RecyclerView so that it runs once
 * the strip has a width.
 */
package com.bradetro.shared.widget.dayscrollpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A horizontal strip of days, one cell per day from the start date to the end date, both
 * included. Dates are given as (day, month, year), month 1-12. Position 0 is the start date.
 * Once setEnableDayList has been called, only the days it marks true can be tapped; before that
 * every day can. A tap selects the day and tells the OnDaySelectedListener.
 */
public class DayScrollPicker extends FrameLayout {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private DayAdapter mAdapter;

    private LocalDate mStartDate;
    private LocalDate mEndDate;
    private final ArrayList<LocalDate> mDays = new ArrayList<>();
    /**
     * Null means no selectable set has been given, so isEnabled lets every day through; a non-null
     * empty set lets none through.
     */
    private Set<LocalDate> mEnableDays = null;
    /**
     * Boxed so that null can stand for no selection; the value indexes mDays, not a date.
     */
    private Integer mSelectedPosition = null;
    private OnDaySelectedListener mOnDaySelectedListener;
    /**
     * Width of one day cell in pixels, used only to work out the centring offset in
     * scrollToPosition.
     */
    private int mItemWidth;

    public DayScrollPicker(Context context) {
        this(context, null);
    }

    public DayScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemWidth = getResources().getDimensionPixelSize(R.dimen.day_scroll_picker_item_width);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new DayAdapter();
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStartDate(int day, int month, int year) {
        mStartDate = new LocalDate(year, month, day);
        buildDays();
    }

    public void setEndDate(int day, int month, int year) {
        mEndDate = new LocalDate(year, month, day);
        buildDays();
    }

    /**
     * Keys are a day's start in seconds (UTC); a true value makes that day selectable.
     */
    public void setEnableDayList(Map<Long, Boolean> enableMap) {
        Set<LocalDate> days = new HashSet<>();
        for (Map.Entry<Long, Boolean> entry : enableMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                // Keys are multiplied by 1000 to give milliseconds and read in UTC, so key 86400
                // becomes 2 January 1970 whatever the device's zone; entries whose value is false
                // or null are skipped.
                days.add(new LocalDate(entry.getKey() * 1000L, DateTimeZone.UTC));
            }
        }
        // The whole set is replaced, not merged, and the cells are bound again so their colours
        // and enabled state follow it.
        mEnableDays = days;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        mOnDaySelectedListener = listener;
    }

    /**
     * Marks the day at position as selected without telling the listener.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    /** The selected position, or null while no day is selected. */
    public Integer getSelectedPosition() {
        return mSelectedPosition;
    }

    public void scrollToMiddle() {
        // With 7 days this centres position 3; with no days the call does nothing.
        scrollToPosition(mDays.size() / 2);
    }

    /** Scrolls so that the day at position stands in the middle of the strip. */
    public void scrollToPosition(final int position) {
        if (position < 0 || position >= mDays.size()) {
            return;
        }
        // Posted so it runs after the RecyclerView has been laid out; before that its width is 0
        // and the offset would be wrong.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The offset puts the cell's left edge at half the free space: a 1000 px strip and
                // 100 px cells give 450, so the cell spans 450 to 550.
                mLayoutManager.scrollToPositionWithOffset(position, (mRecyclerView.getWidth() - mItemWidth) / 2);
            }
        });
    }

    public int getRecyclerViewWidth() {
        return mRecyclerView.getWidth();
    }

    public int getRecyclerViewHeight() {
        return mRecyclerView.getHeight();
    }

    private void buildDays() {
        mDays.clear();
        // Until both dates are set the list stays empty; a start after the end also leaves it
        // empty because the loop never runs.
        if (mStartDate != null && mEndDate != null) {
            // The end date is included because the loop test is not-after; plusDays returns a new
            // LocalDate, so each entry is its own date.
            for (LocalDate d = mStartDate; !d.isAfter(mEndDate); d = d.plusDays(1)) {
                mDays.add(d);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isEnabled(LocalDate date) {
        return mEnableDays == null || mEnableDays.contains(date);
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder> {

        @NonNull
        @Override
        public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_scroll_picker, parent, false);
            return new DayHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DayHolder holder, int position) {
            LocalDate date = mDays.get(position);
            // Checking for null first keeps the Integer from being unboxed while nothing is
            // selected.
            boolean selected = mSelectedPosition != null && mSelectedPosition == position;
            boolean enabled = isEnabled(date);
            holder.mTextWeekDay.setText(date.dayOfWeek().getAsShortText(Locale.getDefault()));
            holder.mTextDay.setText(String.valueOf(date.getDayOfMonth()));
            int color;
            // Selection comes before the enabled check, so a selected day gets the selected colour
            // even when it is not selectable.
            if (selected) {
                color = R.color.day_scroll_picker_text_selected;
            } else if (enabled) {
                color = R.color.day_scroll_picker_text_enabled;
            } else {
                color = R.color.day_scroll_picker_text_disabled;
            }
            holder.mTextDay.setTextColor(ContextCompat.getColor(getContext(), color));
            // The weekday line ignores selection and shows only whether the day is selectable.
            holder.mTextWeekDay.setTextColor(ContextCompat.getColor(getContext(),
                    enabled ? R.color.day_scroll_picker_text_enabled : R.color.day_scroll_picker_text_disabled));
            // A resource id of 0 removes the background, so a recycled cell drops the highlight of
            // a day it showed before.
            holder.mTextDay.setBackgroundResource(selected ? R.drawable.day_scroll_picker_selected_bg : 0);
            // The enabled state is also set on the cell view; onClick still checks the day itself
            // before it selects it.
            holder.itemView.setEnabled(enabled);
        }

        @Override
        public int getItemCount() {
            return mDays.size();
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder {
        private TextView mTextWeekDay;
        private TextView mTextDay;

        DayHolder(View itemView) {
            super(itemView);
            mTextWeekDay = (TextView) itemView.findViewById(R.id.text_week_day);
            mTextDay = (TextView) itemView.findViewById(R.id.text_day_of_month);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the holder has no settled adapter position, and
                    // such taps are dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || !isEnabled(mDays.get(position))) {
                        return;
                    }
                    mSelectedPosition = position;
                    // Binding every cell again takes the highlight off the previously selected day
                    // and draws it on the new one.
                    mAdapter.notifyDataSetChanged();
                    if (mOnDaySelectedListener != null) {
                        mOnDaySelectedListener.onDaySelectedChild(mDays.get(position));
                    }
                }
            });
        }
    }
}
