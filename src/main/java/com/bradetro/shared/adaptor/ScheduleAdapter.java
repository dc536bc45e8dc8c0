/*
 * Connects a list of camera schedule entries to a RecyclerView, inflating one schedule time row
 * per entry and caching each row's time-range text view in its holder.
 */
package com.bradetro.shared.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.custom.CameraScheduelData;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount follows its current size, and a null list would throw there.
     */
    private List<CameraScheduelData> cameraScheduleList;

    public ScheduleAdapter(List<CameraScheduelData> cameraScheduleList) {
        this.cameraScheduleList = cameraScheduleList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; false leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.set_schedule_time_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CameraScheduelData cameraSchedule = cameraScheduleList.get(position);


    }

    @Override
    public int getItemCount() {
        return cameraScheduleList.size();
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the time-range view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTimeRange;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTimeRange = itemView.findViewById(R.id.tvTimeRange);

        }
    }
}
