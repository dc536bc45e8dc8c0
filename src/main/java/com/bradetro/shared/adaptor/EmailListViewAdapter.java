/*
 * Lists email entries, each shown as a checkbox labelled with the address and checked from
 * isEnable, with a delete button beside it. Rows are recycled through a view holder stored in the
 * row's tag. Every bind writes the current position into the checkbox and button tags, and the
 * callbacks read those tags, so reports always use the row's present position. The adapter never
 * edits the list itself; check and delete events only go to the registered listener.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.bradetro.R;
import com.bradetro.shared.custom.EmailListItem;

import java.util.ArrayList;

public class EmailListViewAdapter extends ArrayAdapter<EmailListItem> {
    private ArrayList<EmailListItem> mItems;
    private final Activity mContext;
    private OnButtonClickListener mBtnClicklistener;

    public EmailListViewAdapter(Activity context, ArrayList<EmailListItem> items) {
        super(context, R.layout.email_listview_item, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = mContext.getLayoutInflater();

        EmailListItemViewHolder viewHolder = null;
        if (rowView == null) {
            // With a null root the inflated view's own layout_ params are not resolved against the
            // parent, and attachToRoot has no effect.
            rowView = inflater.inflate(R.layout.email_listview_item, null, true);
            viewHolder = new EmailListItemViewHolder(position, rowView);
            rowView.setTag(viewHolder);

            // A focusable child would take focus from the row, so it is turned off to keep list
            // row clicks working.
            viewHolder.mCheckBoxBtn.setFocusable(false);
        } else {
            viewHolder = (EmailListItemViewHolder) rowView.getTag();
        }

        // The old listener is removed first so that setting the checked state of a recycled row
        // does not fire onCheckClick with the row's previous position.
        viewHolder.mCheckBoxBtn.setOnCheckedChangeListener(null);
        if (mItems.get(position).isEnable()) {
            viewHolder.mCheckBoxBtn.setChecked(true);
        } else {
            viewHolder.mCheckBoxBtn.setChecked(false);
        }

        viewHolder.mCheckBoxBtn.setText(mItems.get(position).getEmail());
        viewHolder.mCheckBoxBtn.setTag(position);
        viewHolder.mCheckBoxBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int pos = (Integer) compoundButton.getTag();
                if (mBtnClicklistener != null) {
                    mBtnClicklistener.onCheckClick(pos, isChecked);
                }
            }
        });

        viewHolder.mDelBtn.setTag(position);
        viewHolder.mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                if (mBtnClicklistener != null) {
                    mBtnClicklistener.onDeleteClick(pos);
                }
            }
        });

        return rowView;
    }

    private static class EmailListItemViewHolder {
        CheckBox mCheckBoxBtn;
        ImageButton mDelBtn;
        /**
         * Set only when the row is first inflated and not refreshed on reuse; the tags carry the
         * current position instead.
         */
        int mPosition;

        public EmailListItemViewHolder(int position, View view) {
            this.mPosition = position;
            this.mCheckBoxBtn = view.findViewById(R.id.email_checkbox);
            this.mDelBtn = view.findViewById(R.id.del_image);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mBtnClicklistener = listener;
    }

    public void restart() {}

    public void shutdown() {}

    /**
     * Positions index the items list given to the constructor.
     */
    public interface OnButtonClickListener {
        void onCheckClick(int position, boolean enable);
        void onDeleteClick(int position);
    }
}
