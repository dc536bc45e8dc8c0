/*
 * Shows an array of country names as radio buttons with at most one chosen. The chosen index lives
 * in a single adapter field. Tapping the chosen row clears it and tapping another row moves it
 * there. Both affected rows are then redrawn, and the listener receives the index and name, or
 * NO_POSITION and null.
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

public class SelectCountryAdapter extends RecyclerView.Adapter<SelectCountryAdapter.ViewHolder> {

    private Context mContext;
    private String[] mCountries;
    private OnCountrySelectedListener mListener;
    /**
     * NO_POSITION (-1) means nothing is chosen, which is the starting state.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;


    public SelectCountryAdapter(Context mContext, String[] mCountries, OnCountrySelectedListener mListener) {
        this.mContext = mContext;
        this.mCountries = mCountries;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_vca_select_camera_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String country = mCountries[position];
        holder.mViewCheck.setText(country);
        // The checked state comes from the field on every bind, because a reused holder may still
        // show an earlier row's check.
        holder.mViewCheck.setChecked(position == selectedPosition);

        holder.mViewCheck.setOnClickListener(v -> {
            int previousSelectedPosition = selectedPosition;

            // 如果目前這個項目已經被選中，再次點擊則取消選中
            if (selectedPosition == position) {
                selectedPosition = RecyclerView.NO_POSITION;
                holder.mViewCheck.setChecked(false);
            } else {
                selectedPosition = position;
                holder.mViewCheck.setChecked(true);
            }

            // 更新先前選中的項目
            notifyItemChanged(previousSelectedPosition);
            // 更新當前選中的項目
            notifyItemChanged(position);

            // For example, with {"A","B","C"}, tapping index 2 reports (2, "C"), and tapping it
            // again reports (-1, null).
            if (mListener != null) {
                mListener.onCountrySelected(selectedPosition,
                        selectedPosition == RecyclerView.NO_POSITION ? null : mCountries[selectedPosition]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCountries.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton mViewCheck;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mViewCheck = itemView.findViewById(R.id.btn_check);
        }
    }

    /**
     * The country is null exactly when the position is NO_POSITION.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(int position, String country);
    }
}
