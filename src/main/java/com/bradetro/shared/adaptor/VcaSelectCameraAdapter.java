/*
 * Binds camera names to radio rows and keeps at most one selected index in selectedPosition. A
 * click on a row or its button flips that index, asks RecyclerView to rebind the old and new rows,
 * and then reports the new value. Binding reads only selectedPosition, so the checked marks always
 * follow the stored index rather than the buttons' own state. Callers read the choice with
 * getSelectedPosition or hear it through the listener.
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
import com.bradetro.shared.custom.BradeTroData;

import java.util.ArrayList;

/**
 * Single-choice list of the cameras an AI plan can be bought for. Tapping a row selects it;
 * tapping the selected row again clears the selection (NO_POSITION). The listener hears every
 * change.
 */
public class VcaSelectCameraAdapter extends RecyclerView.Adapter<VcaSelectCameraAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<BradeTroData> mItems;
    /**
     * This is an index into mItems, starting as NO_POSITION (-1) until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private SelectionChangeListener selectionChangeListener;

    public interface SelectionChangeListener {
        void onSelectionChange(int position);
    }

    public VcaSelectCameraAdapter(Context context, ArrayList<BradeTroData> list) {
        mContext = context;
        mItems = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_vca_select_camera_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mViewCheck.setText(mItems.get(position).getCameraName());
        // Recycled holders get their checked state reset here, so a reused button never keeps an
        // old mark.
        holder.mViewCheck.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton mViewCheck;

        ViewHolder(View itemView) {
            super(itemView);
            mViewCheck = (RadioButton) itemView.findViewById(R.id.btn_check);

            View.OnClickListener clickListener = v -> {
                // The holder reports NO_POSITION while its row is being removed, and the click is
                // then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldSelectedPosition = selectedPosition;
                // With row 2 selected, tapping row 2 gives NO_POSITION and tapping row 4 gives 4.
                selectedPosition = (position == oldSelectedPosition) ? RecyclerView.NO_POSITION : position;
                // When there was no earlier selection, there is no old row to redraw.
                if (oldSelectedPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(oldSelectedPosition);
                }
                notifyItemChanged(position);
                if (selectionChangeListener != null) {
                    // The listener may receive NO_POSITION when the selection is cleared.
                    selectionChangeListener.onSelectionChange(selectedPosition);
                }
            };
            itemView.setOnClickListener(clickListener);
            // The button gets the same listener, so a tap on it also goes through this path, and
            // the rebind then sets its checked state from selectedPosition.
            mViewCheck.setOnClickListener(clickListener);
        }
    }
}
