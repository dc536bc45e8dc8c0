/*
 * Lists voice message names in a RecyclerView and sends row taps and delete taps to one listener
 * by adapter position. Each bind sets new click handlers on the holder. These handlers read the
 * holder's position only when clicked, so a row that has shifted still reports its current index.
 * The list is the caller's own, so after changing it the caller must notify the adapter.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.custom.VoiceMessageItem;

import java.util.ArrayList;

/**
 * One row per voice message: its name, which opens it for editing, and a delete button. Clicks
 * are reported by position through OnClickListener.
 */
public class VoiceMessageListViewAdapter extends RecyclerView.Adapter<VoiceMessageListViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<VoiceMessageItem> mItems;
    /**
     * Stays null until setOnClickListener is called, and clicks are dropped while it is null.
     */
    private OnClickListener mClickListener;

    public interface OnClickListener {
        void onDeleteClick(int position);
        /**
         * Fired when the row itself is tapped, while onDeleteClick comes only from the delete
         * button.
         */
        void onCheckClick(int position);
    }

    public VoiceMessageListViewAdapter(Context context, ArrayList<VoiceMessageItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextName;
        private ImageButton mDelBtn;

        public ViewHolder(View view) {
            super(view);
            mTextName = (TextView) view.findViewById(R.id.voice_message_item_name);
            mDelBtn = (ImageButton) view.findViewById(R.id.voice_message_item_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.voice_message_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTextName.setText(mItems.get(position).getName());

        // The handlers are replaced on every bind, so each recycled holder has exactly one pair.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured from the bind, because rows can
                // move without being rebound.
                int pos = holder.getAdapterPosition();
                if (mClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mClickListener.onCheckClick(pos);
                }
            }
        });
        holder.mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mClickListener.onDeleteClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The listener is read on each click, so it can be set or changed after the rows are shown.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mClickListener = listener;
    }
}
