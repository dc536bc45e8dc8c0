/*
 * Lists camera serial numbers from MobileCameraItem objects in a RecyclerView using the
 * mobile_sn_item row layout. Unlike a list that checks each item's alive value, every row here is
 * enabled regardless of the item's state. Each bind passes the item and its position to
 * MobileSnHolder.setItemViewData, which shows the serial and activates only the row at the
 * camera_selected index given to the constructor. Taps send the item and position to the listener
 * registered with setOnItemClickListener.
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;

import java.util.ArrayList;

public class MobileSnCoverAdapter extends RecyclerView.Adapter<MobileSnCoverAdapter.MobileSnHolder> {
    private Context mContext;
    private ArrayList<MobileCameraItem> mItems;
    private MyBradeTroGlobalVariable gData;
    private OnItemClickListener mClickListener;
    /**
     * Assigned only in the constructor, so the activated row is fixed for as long as this adapter
     * is used.
     */
    private int mCameraSelected;

    public MobileSnCoverAdapter(Context context, ArrayList<MobileCameraItem> itemsList, int camera_selected) {
        mContext = context;
        mItems   = itemsList;
        // The application object must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
        mCameraSelected = camera_selected;
    }

    @NonNull
    @Override
    public MobileSnCoverAdapter.MobileSnHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context rather than the stored mContext.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View holderView = inflater.inflate(R.layout.mobile_sn_item, viewGroup, false);
        return new MobileSnCoverAdapter.MobileSnHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull MobileSnCoverAdapter.MobileSnHolder mobileSnHolder, int position) {
        mobileSnHolder.setItemViewData(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class MobileSnHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayoutBackground;
        private TextView         mTextSn;
        private ImageView        mImgCheck;

        public MobileSnHolder(@NonNull View itemView) {
            super(itemView);
            mLayoutBackground = itemView.findViewById(R.id.mobile_sn_item_bg);
            mTextSn = itemView.findViewById(R.id.mobile_sn_item_text);
            mImgCheck = itemView.findViewById(R.id.mobile_sn_item_img);
        }

        public void setItemViewData(final MobileCameraItem itemViewData, final int pos){
            // When the item is null, nothing is updated, so a recycled row shows the data and
            // listener of whatever it was last bound to.
            if (itemViewData != null) {
                mTextSn.setText(itemViewData.getSn());
                // Enabling all three views on each bind makes every row tappable. It also clears
                // any disabled state a view might carry.
                mLayoutBackground.setEnabled(true);
                mTextSn.setEnabled(true);
                mImgCheck.setEnabled(true);
                // Activation is recomputed on every bind. For example, with camera_selected 2,
                // only the row at position 2 is activated, and all other rows have it cleared.
                if (mCameraSelected == pos) {
                    mLayoutBackground.setActivated(true);
                    mTextSn.setActivated(true);
                    mImgCheck.setActivated(true);
                } else {
                    mLayoutBackground.setActivated(false);
                    mTextSn.setActivated(false);
                    mImgCheck.setActivated(false);
                }

                // Each bind installs a fresh listener that captures this bind's item and position,
                // replacing the row's earlier one.
                mLayoutBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is looked up at tap time, so it can be registered after
                        // binding.
                        MobileSnCoverAdapter.this.mClickListener.onItemClick(itemViewData, pos);
                    }
                });
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(MobileCameraItem itemViewData, int pos);
    }

    public void setOnItemClickListener(MobileSnCoverAdapter.OnItemClickListener listener) {
        this.mClickListener = listener;
    }
}
