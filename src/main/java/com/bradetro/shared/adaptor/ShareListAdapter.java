/*
 * Fills a ListView through an ArrayAdapter with the same share entries and the same two modes as
 * the RecyclerView adapter, but without the settings dialog or status text suffixes. getView
 * reuses rows through a holder stored in the view tag. In delete mode the selection is kept per
 * row position in mChecked. In normal mode the checkbox and resend link report through
 * OnClickListener. Callbacks carry a Bundle with "checked" and "fieldtext" keys plus the row
 * position.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.R;
import com.bradetro.shared.custom.ShareListData;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends ArrayAdapter<ShareListData.ShareListItem> {
    private Context mContext;
    private OnClickListener mOnClickListener;
    private boolean mIsPad;
    private boolean mIsDeleteMode;
    private ArrayList<ShareListData.ShareListItem> mItems;
    /**
     * Selection keyed by row index, so removing or reordering items leaves a stored selection on
     * whatever item now sits at that index.
     */
    private SparseBooleanArray mChecked = new SparseBooleanArray();

    /**
     * The context must be an AppCompatActivity because getView casts it, and items must be an
     * ArrayList for the cast below.
     */
    public ShareListAdapter(Activity context, List<ShareListData.ShareListItem> items, boolean isDeleteMode) {
        super(context, R.layout.sharelist_item, items);
        mIsPad = context.getResources().getBoolean(R.bool.has_two_panes);
        this.mContext = context;
        this.mItems =(ArrayList<ShareListData.ShareListItem>)items;
        this.mIsDeleteMode = isDeleteMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((AppCompatActivity)mContext).getLayoutInflater();
        final ItemViewHolder holder;

        // A new row is inflated only when the ListView has no view to recycle; otherwise the
        // holder cached in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sharelist_item, null, true);
            holder = new ItemViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The email is set on every call because a recycled view still shows its previous row's
        // text.
        holder.email.setText(mItems.get(position).getEmail());

        if (mIsDeleteMode) {
            holder.checkbox.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_selector));
            // This listener also fires on setChecked(). This branch calls setChecked only while
            // the listener is cleared, so only user changes reach mOnClickListener.
            holder.checkbox.setOnCheckedChangeListener(null);
            // SparseBooleanArray.get returns false for positions never stored, so rows start
            // unchecked.
            boolean wasChecked = mChecked.get(position);
            holder.checkbox.setChecked(wasChecked);
            holder.parent.setBackgroundColor(wasChecked ? 0xffd5f5fb : 0xffffffff);
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Records the user's change before notifying, so a rebind of this row shows
                    // the new state.
                    mChecked.put(position, isChecked);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checked", isChecked);
                    bundle.putString("fieldtext", mItems.get(position).getEmail());
                    if (mOnClickListener!= null) {
                        mOnClickListener.onCheckChange(bundle, position);
                    }
                    if (isChecked) {
                        holder.parent.setBackgroundColor(0xffd5f5fb);
                    } else {
                        holder.parent.setBackgroundColor(0xffffffff);
                    }
                }
            });
            // Only the line color reflects status in delete mode; the checkbox shows selection,
            // not sharing state.
            switch (mItems.get(position).getStatus()) {
                case NOTYET:
                    holder.line.setBackgroundColor(0xfff48b38);
                    break;
                case BLOCKED:
                    holder.line.setBackgroundColor(0xffe5e5e5);
                    break;
                default:{
                    holder.line.setBackgroundColor(0xff00b1d2);
                }
            }
        } else {

            // A click listener, so the setChecked calls in the status switch below never fire the
            // callback.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox) v;
                    boolean checked = checkBox.isChecked();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checked", checked);
                    bundle.putString("fieldtext", mItems.get(position).getEmail());
                    if (mOnClickListener!= null) {
                        mOnClickListener.onCheckChange(bundle, position);
                    }
                    // Unchecking shows the blocked line color at once; checking again waits for
                    // the next getView.
                    if (!checked) {
                        holder.line.setBackgroundColor(0xffe5e5e5);
                    }
                }
            });
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fieldtext", mItems.get(position).getEmail());

                    if (mOnClickListener!= null) {
                        mOnClickListener.onResendClick(bundle, position);
                    }
                }
            });
            // Sets the checkbox and resend visibility from status. SHARED has no break, so it
            // falls into default for its line color.
            switch (mItems.get(position).getStatus()) {
                case NOTYET:
                {
                    holder.checkbox.setChecked(true);
                    holder.resend.setVisibility(View.VISIBLE);
                    holder.line.setBackgroundColor(0xfff48b38);
                    break;
                }
                case BLOCKED:
                {
                    holder.checkbox.setChecked(false);
                    holder.resend.setVisibility(View.GONE);
                    holder.line.setBackgroundColor(0xffe5e5e5);
                    break;
                }
                case SHARED:
                {
                    holder.checkbox.setChecked(true);
                    holder.resend.setVisibility(View.GONE);
                }
                default:
                    holder.line.setBackgroundColor(0xff00b1d2);
            }
        }
        return convertView;
    }

    static class ItemViewHolder {
        private ConstraintLayout parent;
        private View line;
        private TextView email;
        private TextView resend;
        private CheckBox checkbox;
        ItemViewHolder(View view, final int position) {
            parent = view.findViewById(R.id.parent);
            line = view.findViewById(R.id.line);
            email = view.findViewById(R.id.email);
            resend = view.findViewById(R.id.resend);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    /**
     * Same contract as the RecyclerView adapter's listener: the Bundle holds "checked" and
     * "fieldtext", and resend sends only "fieldtext".
     */
    public interface OnClickListener {
        void onCheckChange(Bundle data, int position);
        void onResendClick(Bundle data, int position);
    }
}
