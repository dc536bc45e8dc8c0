/*
 * Displays integer minute values as RecyclerView rows and shows a check image on the row whose
 * position equals selectedPosition. Each bind reads both the value and the current selection, so a
 * change to selectedPosition appears only after a notify call rebinds the affected rows. A tap
 * moves the selection and reports the position through OnClickListener, but only after a listener
 * has been registered with setOnClickListener. setSelectedPosition lets the caller move the mark
 * from outside.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

import java.util.ArrayList;

public class MakeFilmMinutesAdapter extends RecyclerView.Adapter<MakeFilmMinutesAdapter.ViewHolder>  {
    private Context    mContext;
    private ArrayList<Integer> mItems;
    private OnClickListener mOnClickListener;
    /**
     * Starts at 0, so the first row is checked until a tap or setSelectedPosition changes it; a
     * value outside the list leaves no row checked.
     */
    private int        selectedPosition = 0;

    public MakeFilmMinutesAdapter(Context context, ArrayList<Integer> itemList) {
        mContext = context;
        // The constructor keeps the caller's list reference rather than copying it, so later edits
        // by the caller appear only after a notify call.
        mItems = itemList;
    }

    @NonNull
    @Override
    public MakeFilmMinutesAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.custom_make_film_minutes_item, viewGroup, false);
        ViewHolder holder=new ViewHolder(convertView);

        holder.mLayout = (ConstraintLayout) convertView.findViewById(R.id.layout_item);
        holder.mTextMin = convertView.findViewById(R.id.text_min);
        holder.mViewCheck = (ImageView) convertView.findViewById(R.id.btn_check);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mTextMin.setText(String.valueOf(mItems.get(position)));
        // INVISIBLE rather than GONE keeps the check image's space reserved, so a row takes the
        // same room whether it is selected or not.
        holder.mViewCheck.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no registered listener a tap does nothing at all, not even moving the check
                // mark.
                if (mOnClickListener != null) {
                    int previousSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    // Both rows must be rebound. For example, with the selection at 0 and a tap on
                    // row 3, row 0 loses its check and row 3 gains it, while the other rows are
                    // left untouched.
                    notifyItemChanged(previousSelectedPosition);
                    notifyItemChanged(position);
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row instead of only the old and new selection, so it also suits setting
        // the selection before any row is shown.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder  {
        private ConstraintLayout mLayout;
        private TextView         mTextMin;
        private ImageView        mViewCheck;

        public ViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view.findViewById(R.id.layout_item);
            mTextMin = (TextView) view.findViewById(R.id.text_min);
            mViewCheck = (ImageView) view.findViewById(R.id.btn_check);
        }
    }
}
