/*
 * Shows a horizontal strip of date cells, one per string in the list, and tracks a single selected
 * index. A cell is selectable only when the plan-day or sdcard value is positive and the counts
 * map holds a positive entry for its index; all other cells are dimmed. Under that same plan-day
 * or sdcard condition, the constructor preselects the last index. A tap moves the selection,
 * redraws the old and new cells, and reports the index together with a timestamp. That timestamp
 * comes from the time map entry of the following index, or is the current time for the last cell.
 */
package com.bradetro.shared.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SelectEventDatesAdapter extends RecyclerView.Adapter<SelectEventDatesAdapter.DateViewHolder> {

	public interface OnDateSelectListener {
		void onDateSelected(String day, long timestamp);
	}

	/**
	 * -1 means no cell is selected; bind compares each position against this value.
	 */
	private int selectedPosition = -1;
	private List<String> dates;
	private int mPlanDays;
	private int mSdcard;
	private OnDateSelectListener onDateSelectListener;
	/**
	 * Keyed by list index; read only at index+1 when a cell is tapped.
	 */
	private HashMap<Integer, Long> mTimeMap;
	/**
	 * A missing key counts as zero, which disables that cell.
	 */
	private HashMap<Integer, Integer> counts;

	public SelectEventDatesAdapter(List<String> dates, Integer mPlanDays, Integer mSdcard, HashMap<Integer, Long> timeMap, HashMap<Integer, Integer> counts) {
		this.dates = dates;
		this.mPlanDays = mPlanDays;
		this.mSdcard = mSdcard;
		mTimeMap = timeMap;
		this.counts = counts;

		// With 7 dates this selects index 6; with an empty list it stays at -1.
		if (this.mPlanDays > 0 || this.mSdcard > 0) {
			setSelectedToday();
		}

		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventlistview_header_item, parent, false);
		// Takes one seventh of the parent's measured width so that seven cells fit across one row.
		int width = parent.getMeasuredWidth() / 7;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		return new DateViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
		String dateString = dates.get(position);
		// Each string needs at least two space-separated parts, e.g. "Mon 12" gives "Mon" and
		// "12"; fewer parts throw ArrayIndexOutOfBoundsException.
		String[] dateParts = dateString.split(" ");

		holder.mTextWeek.setText(dateParts[0]);
		holder.mTextDate.setText(dateParts[1]);

		Integer count = counts.containsKey(position) ? counts.get(position) : 0;
		boolean enabled = (mPlanDays > 0 || mSdcard > 0) && (count > 0);

		// A disabled view does not fire its click listener, so only enabled cells can change the
		// selection.
		holder.itemView.setEnabled(enabled);
		if (enabled) {
			holder.itemView.setAlpha(1.0f);
			if (selectedPosition == position) {
				holder.itemView.setSelected(true);
				holder.mLayoutItem.setBackgroundResource(R.drawable.selected_date_background);
				holder.mTextWeek.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_white));
				holder.mTextDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_white));
			} else {
				holder.itemView.setSelected(false);
				holder.mLayoutItem.setBackground(null);
				holder.mTextWeek.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_hint));
				holder.mTextDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_black));
			}
		} else {
			holder.itemView.setSelected(false);
			// Disabled cells are never drawn as selected, even when selectedPosition points at
			// them.
			holder.itemView.setAlpha(0.35f);
			holder.mLayoutItem.setBackground(null);
			holder.mTextWeek.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_hint));
			holder.mTextDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_hint));
		}

		holder.itemView.setOnClickListener(v -> {
			int prevPosition = selectedPosition;
			selectedPosition = position;
			// Both rows are rebound so the old cell drops its highlight and the new one gains it.
			notifyItemChanged(prevPosition);
			notifyItemChanged(position);

			// Stays 0 when neither count is positive or the time map has no entry for the next
			// index. Example: tapping index 2 of 7 sends timeMap[3], and tapping index 6 sends the
			// current time in milliseconds.
			long nextDayStartTime = 0;
			if (mPlanDays > 0 || mSdcard > 0) {
				if (position == this.getItemCount() - 1) {
					nextDayStartTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
				} else if (mTimeMap.containsKey(position + 1)) {
					nextDayStartTime = mTimeMap.get(position + 1);
				}
			}
			if (onDateSelectListener != null) {
				// The index is sent as a decimal string, e.g. "2".
				onDateSelectListener.onDateSelected(String.valueOf(position), nextDayStartTime);
			}
		});
	}

	@Override
	public int getItemCount() {
		return dates.size();
	}

	/**
	 * Leaves selectedPosition unchanged and does not replace the counts or the time map.
	 */
	public void setDates(List<String> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	public static class DateViewHolder extends RecyclerView.ViewHolder {
		private TextView mTextWeek;
		private TextView mTextDate;
		private LinearLayout mLayoutItem;

		public DateViewHolder(@NonNull View itemView) {
			super(itemView);

			mTextWeek = itemView.findViewById(R.id.text_view_day_of_week);
			mTextDate = itemView.findViewById(R.id.text_view_date);
			mLayoutItem = itemView.findViewById(R.id.layout_view_day_of_week);
		}
	}

	private void setSelectedToday() {
		selectedPosition = dates.size() - 1;
	}

	/**
	 * Does not notify the adapter, so the new selection appears on the next rebind.
	 */
	public void setDay(int day) {
		selectedPosition = day;
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.onDateSelectListener = listener;
	}
}
