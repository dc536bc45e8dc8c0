/*
 * Lists cameras as a single-choice set of radio buttons, with selectedPosition holding the chosen
 * row or -1 for none. A tap on a row or its button selects that row, redraws the old and new rows,
 * then reports the position to the SelectionChangeListener and the camera data to the
 * OnClickListener, in that order. setSelectedPosition changes the choice in code and redraws the
 * whole list without calling either listener.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.custom.BradeTroData;

import java.util.ArrayList;

public class BulkDownloadSelectCameraAdapter extends RecyclerView.Adapter<BulkDownloadSelectCameraAdapter.ViewHolder> {
    private static final String TAG = BulkDownloadSelectCameraAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<BradeTroData> mItems;
    // 自定義listener
    private OnClickListener mOnClickListener;
    /**
     * -1 means no camera is selected; taps and setSelectedPosition change it.
     */
    private int selectedPosition = -1;

    private SelectionChangeListener selectionChangeListener;
    public BulkDownloadSelectCameraAdapter(Context context, ArrayList<BradeTroData> list) {
        mContext = context;
        mItems = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.custom_bulk_download_select_camera_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mLayout = (ConstraintLayout) view.findViewById(R.id.layout_item);
        viewHolder.mViewCheck = (RadioButton) view.findViewById(R.id.btn_check);
        return viewHolder;
    }

    public interface SelectionChangeListener {
        void onSelectionChange(int position);
    }

    public interface OnClickListener {
        void onItemClick(BradeTroData data);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final BradeTroData data = mItems.get(position);
        viewHolder.mViewCheck.setText(data.getCameraName());
        // Check state is derived from selectedPosition on every bind, so a reused holder never
        // keeps a stale check.
        viewHolder.mViewCheck.setChecked(position == selectedPosition);

    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws every row and calls neither listener.
        notifyDataSetChanged(); // Refresh the entire list
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RadioButton mViewCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_item);
            mViewCheck = (RadioButton) itemView.findViewById(R.id.btn_check);


            View.OnClickListener clickListener = v -> {
                int position = getAdapterPosition();
                // Skips holders no longer in the adapter and taps on the row already selected, so
                // the listeners fire only when the choice changes.
                if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                    // The old position is kept so its row can be redrawn as unchecked.
                    int oldSelectedPosition = selectedPosition;
                    selectedPosition = position;

                    // Refresh only the changed positions
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(selectedPosition);

                    // The selection listener is called before the click listener.
                    if (selectionChangeListener != null) {
                        selectionChangeListener.onSelectionChange(selectedPosition);
                    }

                    if (mOnClickListener != null) {
                        // Looked up by the new position, so the listener receives the tapped
                        // camera's data.
                        mOnClickListener.onItemClick(mItems.get(selectedPosition));
                    }
                }
            };
            // Row and radio button share one listener, so tapping either selects the row.
            mLayout.setOnClickListener(clickListener);
            mViewCheck.setOnClickListener(clickListener);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }
}
