/*
 * Shows saved photos with multiple selection, where each item carries its own checked flag instead
 * of the adapter holding selection state. Because the flag lives on the item, selection survives
 * scrolling and rebinding. A tap on an image flips that flag, mirrors it in the checkbox's
 * activated state and notifies the listener. getSelected later collects the checked items in list
 * order.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradetro.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectSavedPhotoAdapter extends RecyclerView.Adapter<SelectSavedPhotoAdapter.ViewHolder> {
    private ArrayList<SavedPhotoItem> galleryList;
    private Context mContext;
    private OnPhotoSelectListener onPhotoSelectListener;

    /**
     * Implements Serializable so instances can go through Java object serialization; every field
     * is a String or a boolean.
     */
    public static class SavedPhotoItem implements Serializable {
        public String imgUrl;
        public String imgId;
        public String name;
        public String alert;
        /**
         * The only place selection is stored for this adapter.
         */
        public boolean isChecked = false;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean select) {
            isChecked = select;
        }
    }

    public SelectSavedPhotoAdapter(Context context, ArrayList<SavedPhotoItem> data) {
        galleryList = data;
        mContext = context;
    }

    @Override
    public SelectSavedPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_saved_photos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItemView(galleryList.get(position));
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img, checkbox;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            checkbox = itemView.findViewById(R.id.checkbox);
            name = itemView.findViewById(R.id.name);
        }

        public void setItemView(SavedPhotoItem data) {
            if (data != null) {
                // Only the image URL and name are read here; the ID and alert fields are not used
                // by this adapter.
                Glide.with(mContext).load(data.imgUrl).centerCrop().into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changes the item in place, so getAll and getSelected see the new flag
                        // without any redraw.
                        data.setChecked(!data.isChecked);
                        checkbox.setActivated(data.isChecked);

                        if (onPhotoSelectListener != null) {
                            onPhotoSelectListener.onSelect(data.isChecked, data);
                        }
                    }
                });
                name.setText(data.name);
                // Set on every bind so a recycled row shows this item's flag and not the previous
                // item's.
                checkbox.setActivated(data.isChecked);
            }
        }
    }

    public interface OnPhotoSelectListener {
        void onSelect(boolean isSelect, SavedPhotoItem item);
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.onPhotoSelectListener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits to it change what is shown once
     * the adapter is notified.
     */
    public ArrayList<SavedPhotoItem> getAll() {
        return galleryList;
    }

    /**
     * Example: flags false, true, true produce a new list holding the second and third items in
     * that order; an empty list produces an empty result.
     */
    public ArrayList<SavedPhotoItem> getSelected() {
        ArrayList<SavedPhotoItem> selectedItems = new ArrayList<>();

        for (int i = 0; i < galleryList.size(); i++) {
            if (galleryList.get(i).isChecked())
                selectedItems.add(galleryList.get(i));
        }

        return selectedItems;
    }
}
