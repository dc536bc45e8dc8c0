/*
 * Shows email addresses in a RecyclerView with two modes. Outside delete mode each row's on-switch
 * flips its look and reports the new enable state through OnButtonClickListener. In delete mode
 * that switch is hidden and a delete checkbox adds or removes the row's position in mSelectedList.
 * Callers switch modes with setmDeleteMode, read the chosen positions with getSelectedList and
 * clear them with resetSelectedList, and none of these refresh the list.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.custom.EmailListItem;

import java.util.ArrayList;

public class EmailListViewAdapter_New extends RecyclerView.Adapter<EmailListViewAdapter_New.ViewHolder> {

    private Context mContext;
    private ArrayList<EmailListItem> mItems;
    private OnButtonClickListener mBtnClicklistener;
    /**
     * Holds adapter positions, not items, so entries point at other rows if items are added or
     * removed before they are read.
     */
    private ArrayList<Integer> mSelectedList;//<-儲存點選index

    private boolean mDeleteMode;

    public interface OnButtonClickListener {
        void onCheckClick(int position, boolean isEnable);
    }

    public EmailListViewAdapter_New(Context context, ArrayList<EmailListItem> items){
        this.mContext = context;
        this.mItems = items;
        mSelectedList = new ArrayList<>();
        mDeleteMode = false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View mColorLine;
        private TextView mTextEmail;
        private ImageView mCheckBoxOnBtn;
        private ImageView mCheckBoxDelBtn;

        public ViewHolder(View view) {
            super(view);
            mColorLine = view.findViewById(R.id.line);
            mTextEmail = (TextView) view.findViewById(R.id.email);
            mCheckBoxOnBtn = (ImageView) view.findViewById(R.id.checkbox_open);
            mCheckBoxDelBtn = (ImageView) view.findViewById(R.id.checkbox_delete);
        }
    }

    @Override
    public EmailListViewAdapter_New.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.email_listview_item_new, parent, false);
        return new EmailListViewAdapter_New.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailListViewAdapter_New.ViewHolder holder,final int position) {

        holder.mTextEmail.setText(mItems.get(position).getEmail());

        // The switch's activated state mirrors isEnable at bind time, and the line and text
        // colours follow it.
        if(mItems.get(position).isEnable()){
            holder.mCheckBoxOnBtn.setActivated(true);
            holder.mColorLine.setBackgroundColor(0xFF00B1D2);
            holder.mTextEmail.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        else {
            holder.mCheckBoxOnBtn.setActivated(false);
            holder.mColorLine.setBackgroundColor(0xFFE5E5E5);
            holder.mTextEmail.setTextColor(mContext.getResources().getColor(R.color.text_deep_gray));
        }

        holder.mCheckBoxOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view and the listener are updated; the EmailListItem is not, so a
                // rebind shows isEnable again unless the listener stores the change. A listener
                // must be set before the switch is tapped.
                if(!mDeleteMode){
                    if (holder.mCheckBoxOnBtn.isActivated()) {
                        mBtnClicklistener.onCheckClick(position, false);
                        holder.mCheckBoxOnBtn.setActivated(false);
                        holder.mColorLine.setBackgroundColor(0xFFE5E5E5);
                        holder.mTextEmail.setTextColor(mContext.getResources().getColor(R.color.text_deep_gray));
                    }
                    else {
                        mBtnClicklistener.onCheckClick(position, true);
                        holder.mCheckBoxOnBtn.setActivated(true);
                        holder.mColorLine.setBackgroundColor(0xFF00B1D2);
                        holder.mTextEmail.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    }
                }
            }
        });

        // Restored on every bind from mSelectedList, so a rebound row shows its current selection.
        holder.mCheckBoxDelBtn.setActivated(mSelectedList.contains(position));
        holder.mCheckBoxDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeleteMode){
                    if(holder.mCheckBoxDelBtn.isActivated()){
                        holder.mCheckBoxDelBtn.setActivated(false);
                        // Integer.valueOf makes remove drop the value rather than an index: with
                        // [0, 5], remove(5) by index would throw, while this call leaves [0].
                        mSelectedList.remove(Integer.valueOf(position));
                    }
                    else {
                        holder.mCheckBoxDelBtn.setActivated(true);
                        // Bind sets the checkbox from mSelectedList, so a position is added only
                        // when it is absent and each appears at most once.
                        mSelectedList.add(position);
                    }
                }
            }
        });

        // Only one of the two checkboxes is visible at a time, matching the clicks each one
        // accepts.
        if(!mDeleteMode){
            holder.mCheckBoxOnBtn.setVisibility(View.VISIBLE);
            holder.mCheckBoxDelBtn.setVisibility(View.GONE);
        }
        else {
            holder.mCheckBoxOnBtn.setVisibility(View.GONE);
            holder.mCheckBoxDelBtn.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mBtnClicklistener = listener;
    }

    public ArrayList<Integer> getSelectedList (){
        return mSelectedList;
    }

    /**
     * A new list replaces the old, so a list got earlier from getSelectedList keeps its old
     * positions.
     */
    public void resetSelectedList (){
        mSelectedList = null;
        mSelectedList = new ArrayList<>();
    }

    public void setmDeleteMode (boolean isDeleteMode) { mDeleteMode = isDeleteMode; }

    public ArrayList<EmailListItem> getItems (){ return mItems; }

    /**
     * Swaps the backing list without notifying the adapter, so the caller must refresh it.
     */
    public void setItems (ArrayList<EmailListItem> items){
        this.mItems = items;
    }
}
