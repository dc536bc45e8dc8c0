/*
 * Shows a RecyclerView of camera previews, each with a status icon, status text, preview image
 * and, on the edit page, a name field. Binding fills a cell from a MyBradeTroListItem. A per-cell
 * TextWatcher copies each name edit into a map keyed by adapter position, which callers read or
 * seed through get_cam_name_edit_mode and set_cam_name_edit_mode. The camera list is held by
 * reference, so changes to it show after the caller notifies the adapter.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradetro.R;
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class AddBradeTro48PreviewPadAdapter extends RecyclerView.Adapter<AddBradeTro48PreviewPadAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<MyBradeTroListItem> mCamList;
    /**
     * Chooses whether the name field is shown in setItemViewData.
     */
    private boolean mIsEditPage;
    /**
     * Edited names by adapter position; entries stay after a cell is rebound or scrolled away, and
     * this class only adds or replaces them.
     */
    HashMap<Integer, String> map_cam_name_edit_mode = new HashMap<>();

    public AddBradeTro48PreviewPadAdapter(Context context, ArrayList<MyBradeTroListItem> camItems, boolean mIsEditPage) {
        mContext = context;
        mCamList = camItems;
        this.mIsEditPage = mIsEditPage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.addspotcam_preview_item_pad, viewGroup, false);
        DisplayMetrics dis = viewGroup.getContext().getResources().getDisplayMetrics();
        int width = dis.widthPixels;
        int height = dis.heightPixels;

        ViewGroup.LayoutParams para = itemView.getLayoutParams();
        // Cell width is 35% of the screen width and height follows 16:9. The height divides first,
        // so a 2000 pixel wide screen gives width 700 and height 700 / 16 * 9 = 43 * 9 = 387
        // rather than 393.
        para.width = width * 35 / 100;
        para.height = para.width / 16 * 9;
        itemView.setLayoutParams(para);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AddBradeTro48PreviewPadAdapter.ViewHolder viewHolder, int position) {

        // The old watcher must come off before setItemViewData calls setText, or that text change
        // would be saved under the position this holder was last bound to.
        if (viewHolder.nameWatcher != null) {
            viewHolder.editName.removeTextChangedListener(viewHolder.nameWatcher);
        }
        viewHolder.setItemViewData(mCamList.get(position));

        viewHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // position is captured at bind time, so each edit overwrites that position's entry
                // with the field's full text.
                map_cam_name_edit_mode.put(position, viewHolder.editName.getText().toString());
            }
        };
        viewHolder.editName.addTextChangedListener(viewHolder.nameWatcher);
    }

    public String get_cam_name_edit_mode(int pos) {
        // Null when no name has been recorded for pos.
        return map_cam_name_edit_mode.get(pos);
    }

    public String set_cam_name_edit_mode(int pos, String cam_name) {
        // Returns the previous name for pos, or null if there was none.
        return map_cam_name_edit_mode.put(pos, cam_name);
    }

    @Override
    public int getItemCount() {return mCamList.size();}

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgCamStatus, imgPreview;
        TextView tvStatus;
        EditText editName;
        TextWatcher nameWatcher;

        ViewHolder(View itemView) {

            super(itemView);

            imgCamStatus = itemView.findViewById(R.id.img_cam_status);
            imgPreview = itemView.findViewById(R.id.img_preview);
            tvStatus = itemView.findViewById(R.id.tv_cam_status);

            editName = itemView.findViewById(R.id.editCamName);
        }

        void setItemViewData(MyBradeTroListItem camItem) {

            if(mIsEditPage) {
                editName.setVisibility(View.VISIBLE);
            } else {
                editName.setVisibility(View.GONE);
            }

            // No TextWatcher of this adapter fires here, as onBindViewHolder removes the old one
            // before this call and adds the new one after.
            editName.setText(camItem.getName());

            // Unknown states fall back to the connecting animation
            int resId = R.drawable.ani_connecting;
            // Values 0 to 3 each set icon and text; for any other value tvStatus is not set here,
            // so it keeps whatever it showed before.
            switch (camItem.getAlive()) {

                case 0:
                    resId = R.drawable.img_turnoff;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                    break;

                case 1:
                    resId = R.drawable.ani_connecting;
                    tvStatus.setText(R.string.add_cam22_page03_text);
                    break;

                case 2:
                    resId = R.drawable.img_offline;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                    break;

                case 3:
                    resId = R.drawable.img_sleep;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                    break;
            }

            Glide.with(mContext)
                    .load(resId)
                    .into(imgCamStatus);

            // Both listener methods return false, so Glide still places the result or error into
            // imgPreview itself; a successful load also raises the preview above its siblings.
            Glide.with(mContext)
                    .load(camItem.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imgPreview.bringToFront();
                            return false;
                        }
                    })
                    .into(imgPreview);
        }
    }
}
