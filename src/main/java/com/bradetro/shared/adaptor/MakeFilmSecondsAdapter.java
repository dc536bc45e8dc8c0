/*
 * Displays integer second values as RecyclerView rows and marks the row at selectedPosition with a
 * visible check image. The selection is read on every bind, so it takes effect only for rows
 * rebound after it changes. Taps move the selection and pass the tapped position to the
 * OnClickListener registered through setOnClickListener. setSelectedPosition moves the mark under
 * the caller's control and refreshes the whole list.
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

public class MakeFilmSecondsAdapter extends RecyclerView.Adapter<MakeFilmSecondsAdapter.ViewHolder>  {
    private Context    mContext;
    private ArrayList<Integer> mItems;
    private OnClickListener mOnClickListener;
    /**
     * The initial value 0 checks the first row. An index that is negative or past the end leaves
     * every row unchecked.
     */
    private int        selectedPosition = 0;

    public MakeFilmSecondsAdapter(Context context, ArrayList<Integer> itemList) {
        mContext = context;
        // The list is held by reference, so the caller's later changes to it show only after a
        // notify call.
        mItems = itemList;
    }

    @NonNull
    @Override
    public MakeFilmSecondsAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(mContext)
                               .inflate(R.layout.custom_make_film_seconds_item, viewGroup, false);
        ViewHolder holder=new ViewHolder(convertView);

        holder.mLayout    = (ConstraintLayout) convertView.findViewById(R.id.layout_item);
        holder.mTextSec   = convertView.findViewById(R.id.text_sec);
        holder.mViewCheck = (ImageView) convertView.findViewById(R.id.btn_check);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mTextSec.setText(String.valueOf(mItems.get(position)));
        // INVISIBLE hides the check while keeping its layout space, so checked and unchecked rows
        // are laid out alike.
        holder.mViewCheck.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection moves only when a listener is present; without one, taps leave the
                // check where it was.
                if (mOnClickListener != null) {
                    int previousSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    // Only the two affected rows are refreshed. For example, with the selection at
                    // 2 and a tap on row 5, row 2 is rebound without its check and row 5 with it.
                    notifyItemChanged(previousSelectedPosition);
                    notifyItemChanged(position);
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows because only the new position is applied here.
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
        private TextView         mTextSec;
        private ImageView        mViewCheck;

        public ViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view.findViewById(R.id.layout_item);
            mTextSec = (TextView) view.findViewById(R.id.text_sec);
            mViewCheck = (ImageView) view.findViewById(R.id.btn_check);
        }
    }
}
