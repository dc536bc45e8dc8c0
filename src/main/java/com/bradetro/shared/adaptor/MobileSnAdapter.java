/*
 * Lists camera serial numbers from MobileCameraItem objects in a RecyclerView, one mobile_sn_item
 * row per item. Each bind hands the item and its position to MobileSnHolder.setItemViewData. That
 * method shows the serial, disables the row when the item's alive value is 1, and sets the
 * activated state on the row whose position matches the camera_selected index given to the
 * constructor. Taps report the item and its position to the OnItemClickListener registered through
 * setOnItemClickListener.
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

public class MobileSnAdapter extends RecyclerView.Adapter<MobileSnAdapter.MobileSnHolder> {
    private Context mContext;
    private ArrayList<MobileCameraItem> mItems;
    private MyBradeTroGlobalVariable gData;
    private OnItemClickListener mClickListener;
    /**
     * Set once in the constructor and never changed in this class, so the activated row stays at
     * that index for the adapter's lifetime.
     */
    private int mCameraSelected;

    public MobileSnAdapter(Context context, ArrayList<MobileCameraItem> itemsList, int camera_selected) {
        mContext = context;
        mItems   = itemsList;
        // The application object must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
        mCameraSelected = camera_selected;
    }

    @NonNull
    @Override
    public MobileSnAdapter.MobileSnHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The inflater comes from the parent's context, not mContext.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View holderView = inflater.inflate(R.layout.mobile_sn_item, viewGroup, false);
        return new MobileSnAdapter.MobileSnHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull MobileSnAdapter.MobileSnHolder mobileSnHolder, int position) {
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
            // A null item skips all updates, so a recycled row keeps the text, states and click
            // listener from its previous binding.
            if (itemViewData != null) {
                mTextSn.setText(itemViewData.getSn());
                // An alive value of 1 disables all three views, and any other value enables them.
                // Both branches are needed because a recycled holder would otherwise keep the
                // previous item's state. A disabled view does not pass taps to its click listener.
                if (itemViewData.getAlive() == 1) {
                    mLayoutBackground.setEnabled(false);
                    mTextSn.setEnabled(false);
                    mImgCheck.setEnabled(false);
                } else {
                    mLayoutBackground.setEnabled(true);
                    mTextSn.setEnabled(true);
                    mImgCheck.setEnabled(true);
                }
                // Activation is set or cleared on all three views on every bind, so a recycled row
                // cannot stay marked as selected by mistake.
                if (mCameraSelected == pos) {
                    mLayoutBackground.setActivated(true);
                    mTextSn.setActivated(true);
                    mImgCheck.setActivated(true);
                } else {
                    mLayoutBackground.setActivated(false);
                    mTextSn.setActivated(false);
                    mImgCheck.setActivated(false);
                }

                // A new listener is attached on every bind, replacing the one from the row's
                // previous item. It captures this bind's item and position.
                mLayoutBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter's listener field is read at tap time, so
                        // setOnItemClickListener may be called after rows are bound.
                        MobileSnAdapter.this.mClickListener.onItemClick(itemViewData, pos);
                    }
                });
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(MobileCameraItem itemViewData, int pos);
    }

    public void setOnItemClickListener(MobileSnAdapter.OnItemClickListener listener) {
        this.mClickListener = listener;
    }

}
