/*
 * Lists gallery strings as photo tiles with a single selection. The final entry is always drawn as
 * a fixed icon tile instead of a loaded image. Tapping an ordinary tile selects it or, if it is
 * already selected, clears the selection; the photo listener then receives the string or null.
 * Tapping the final tile calls the last-image listener instead. Selection lives in selectedPos:
 * bind maps it onto each row's selected state, and the click handler rewrites it before requesting
 * redraws.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradetro.R;

import java.util.ArrayList;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.ViewHolder> {
    private ArrayList<String> galleryList;
    private Context mContext;
    /**
     * NO_POSITION (-1) means no tile is selected.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private OnLastImageClickListener lastImageClickListener;
    private OnPhotoSelectListener onPhotoSelectListener;
    /**
     * When true, each tile is as wide as the parent is tall.
     */
    private boolean mIsPad;

    public SelectPhotoAdapter(Context context, ArrayList<String> data, boolean mIsPad) {
        galleryList = data;
        mContext = context;
        this.mIsPad = mIsPad;
    }

    @Override
    public SelectPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photos, parent, false);
        if (mIsPad) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Reads the parent's height at inflation time and uses it as the tile width.
            layoutParams.width = parent.getHeight();
            view.setLayoutParams(layoutParams);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItemView(galleryList.get(position), position);

        holder.itemView.setSelected(selectedPos == position);

        // The final tile hides its checkbox; every other tile shows it.
        if (position == getItemCount() - 1){
            holder.hideCheckbox();
        } else {
            holder.showCheckbox();
            holder.itemView.setSelected(selectedPos == position);
        }
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img,imgbackground,imgbackground2,checkbox;
        public void hideCheckbox() {
            checkbox.setVisibility(View.GONE);
        }
        public void showCheckbox() {
            checkbox.setVisibility(View.VISIBLE);
        }
        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            imgbackground = itemView.findViewById(R.id.img_background);
            imgbackground2 = itemView.findViewById(R.id.img_background2);
            checkbox = itemView.findViewById(R.id.checkbox);
        }

        /**
         * A null string leaves the views and click handler exactly as a previous bind set them.
         */
        public void setItemView(String photoUrl,int positions) {
            if (photoUrl != null) {
                // Compared with the list size at bind time. With 5 entries, index 4 gets the icon
                // and background layers, while indexes 0 to 3 load their images with Glide.
                if (positions == galleryList.size()-1){
                    imgbackground2.setVisibility(View.VISIBLE);
                    imgbackground.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.icon_img_vca_photo);
                } else {
                    Glide.with(mContext).load(photoUrl).centerCrop().into(img);
                    // Clears the background and hides the extra layers, which a recycled final
                    // tile may have left visible.
                    img.setBackgroundColor(Color.TRANSPARENT);
                    imgbackground2.setVisibility(View.GONE);
                    imgbackground.setVisibility(View.GONE);
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The final-tile check uses the index captured at bind, but selection uses
                        // getLayoutPosition, the row's current place in the layout.
                        if(positions == galleryList.size() - 1) {
                            lastImageClickListener.onLastImageClick();
                        } else if (selectedPos == getLayoutPosition()) {
                            selectedPos = RecyclerView.NO_POSITION;
                            notifyItemChanged(getLayoutPosition());
                            onPhotoSelectListener.onSelect(null);
                        } else {
                            // Example: with tile 1 selected, tapping tile 3 sets selectedPos to 3,
                            // redraws rows 1 and 3, and passes tile 3's string to the listener.
                            int previousPos = selectedPos;
                            selectedPos = getLayoutPosition();
                            notifyItemChanged(previousPos);
                            notifyItemChanged(selectedPos);
                            onPhotoSelectListener.onSelect(photoUrl);
                        }
                    }
                });
            }
        }
    }

    public interface OnLastImageClickListener {
        void onLastImageClick();
    }

    public void setOnLastImageClickListener(OnLastImageClickListener listener) {
        this.lastImageClickListener = listener;
    }

    public interface OnPhotoSelectListener {
        void onSelect(String url);
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.onPhotoSelectListener = listener;
    }
}
