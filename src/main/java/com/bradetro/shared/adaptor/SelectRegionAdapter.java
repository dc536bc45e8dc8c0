/*
 * Shows region names as a single-choice list of radio buttons that can also be unchecked. The
 * chosen index lives in selectedPosition, and binding checks the matching button. A tap toggles or
 * moves the selection, redraws the affected rows, then reports the new index and title to the
 * listener.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

public class SelectRegionAdapter extends RecyclerView.Adapter<SelectRegionAdapter.ViewHolder> {

    public interface OnRegionSelectedListener {
        void onRegionSelected(int position, String title);
    }

    /**
     * -1 means no region is chosen; getSelectedPosition returns it unchanged.
     */
    private int selectedPosition = -1;
    private Context mContext;
    private String[] mRegions;
    private OnRegionSelectedListener mListener;

    public SelectRegionAdapter(Context context, String[] regions, OnRegionSelectedListener listener) {
        this.mContext = context;
        this.mRegions = regions;
        this.mListener = listener;
    }

    @Override
    public SelectRegionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_vca_select_camera_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        String region = mRegions[position];
        viewHolder.mViewCheck.setText(region);

        // Set on every bind because a recycled row keeps the checked state of its previous region.
        viewHolder.mViewCheck.setChecked(position == selectedPosition);

        viewHolder.mViewCheck.setOnClickListener(view -> {
            int prevPosition = selectedPosition;
            // Tapping the already checked button unchecks it, which a radio button alone would not
            // do.
            if (prevPosition == position) {
                selectedPosition = -1;
                viewHolder.mViewCheck.setChecked(false);
            } else {
                selectedPosition = position;
                viewHolder.mViewCheck.setChecked(true);
            }

            // Rebinds the old and new rows so that at most one button stays checked.
            notifyItemChanged(prevPosition);
            notifyItemChanged(position);

            if (mListener != null) {
                // After clearing, the listener receives (-1, null); otherwise it receives, e.g.,
                // (2, regions[2]).
                mListener.onRegionSelected(selectedPosition, selectedPosition == -1 ? null : mRegions[selectedPosition]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRegions.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton mViewCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mViewCheck = itemView.findViewById(R.id.btn_check);
            mViewCheck.setOnClickListener(v -> {
                int prePosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(prePosition);
                notifyItemChanged(selectedPosition);
            });
        }
    }
}
