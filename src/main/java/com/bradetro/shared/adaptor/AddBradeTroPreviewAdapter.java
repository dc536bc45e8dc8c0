/*
 * Binds camera items to preview cards with a status icon and text chosen from the alive code, an
 * optional name field and a Glide preview image. Rather than retrying on its own, the adapter
 * reports each failed preview load to the registered ImageLoadCallback, and a per-serial counter
 * decides when the card stops reporting and shows a no-camera image instead. Edited names are kept
 * by adapter position in a map that callers access through get_cam_name_edit_mode and
 * set_cam_name_edit_mode. Timers and preview requests are cancelled when a holder is rebound or
 * recycled.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.Timer;

public class AddBradeTroPreviewAdapter extends RecyclerView.Adapter<AddBradeTroPreviewAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MyBradeTroListItem> mCamList;
    private boolean mIsEditPage;
    //save edit name <cam_index, edit name>
    HashMap<Integer, String> map_cam_name_edit_mode = new HashMap<>();

    // 添加一個 HashMap 來管理計時器
    private HashMap<Integer, Timer> retryTimers = new HashMap<>();

    /**
     * Failed preview loads per camera serial, kept across binds so that each reload adds to them.
     */
    private HashMap<String, int[]> failureCounts = new HashMap<>();

    /**
     * Failure counting depends on this being set: with no callback, onLoadFailed neither counts
     * nor switches to the no-camera image.
     */
    private ImageLoadCallback imageLoadCallback;

    public void setImageLoadCallback(ImageLoadCallback callback) {
        this.imageLoadCallback = callback;
    }

    /**
     * Called for each of a camera's first 19 failed preview loads.
     */
    public interface ImageLoadCallback {
        /**
         * Takes no arguments, so the receiver is not told which camera failed.
         */
        void onImageLoadFailed();
    }

    /**
     * Keeps the caller's list by reference; getItemCount reads its current size.
     */
    public AddBradeTroPreviewAdapter(Context context, ArrayList<MyBradeTroListItem> items, boolean isEditPage) {
        mContext = context;
        mCamList = items;
        mIsEditPage = isEditPage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addspotcam_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MyBradeTroListItem item = mCamList.get(position);

        // 取消之前的計時器，防止重複
        if (holder.retryTimer != null) {
            holder.retryTimer.cancel();
            retryTimers.remove(holder.getAdapterPosition());
        }

        // Detached before setItemViewData calls setText, so the old watcher does not write the new
        // item's name under this holder's previous position.
        if (holder.nameWatcher != null) {
            holder.editName.removeTextChangedListener(holder.nameWatcher);
        }

        // Sets the status icon with a plain load; for code 1 the GIF request below goes into the
        // same ImageView and replaces it, so the animation plays.
        holder.setItemViewData(item);

        // Load the GIF connecting animation
        if (item.getAlive() == 1) {
            Glide.with(holder.itemView.getContext())
                    .asGif()
                    .load(R.drawable.ani_connecting)
                    .into(holder.imgCamStatus);
        }

        //注意 這邊binding進來的時候會依序callback, position其實是依照現在圖片在adapter的位置來變動的, 所以原先的ref加進map裡面的position 會因為刪除cam 會偏移
        holder.nameWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                map_cam_name_edit_mode.put(position, holder.editName.getText().toString());
            }
        };
        // Attached after the text is set, so binding by itself adds nothing to the name map.
        holder.editName.addTextChangedListener(holder.nameWatcher);
    }

    public String get_cam_name_edit_mode(int index) {
        // Gives null for a position that has no stored name.
        return map_cam_name_edit_mode.get(index);
    }

    public String set_cam_name_edit_mode(int index, String name) {
        // Returns the previous name for that index, or null.
        return map_cam_name_edit_mode.put(index, name);
    }

    @Override
    public int getItemCount() {
        return mCamList.size();
    }

    @Override
    public void onViewRecycled(@NonNull AddBradeTroPreviewAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Clears the preview request so a late result does not land in a recycled card; skipped
        // when the context is not an Activity or is finishing.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            Glide.with(mContext).clear(holder.imgPreview);
        }

        // 取消對應的計時器
        Timer timer = retryTimers.get(holder.getAdapterPosition());
        if (timer != null) {
            timer.cancel();
            retryTimers.remove(holder.getAdapterPosition());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCamStatus;
        ImageView imgPreview;
        EditText editName;
        ImageView imgNocamera;
        TextView tvStatus;
        Timer retryTimer;
        TextWatcher nameWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            imgCamStatus = itemView.findViewById(R.id.img_cam_status);
            imgPreview = itemView.findViewById(R.id.img_preview);
            imgNocamera = itemView.findViewById(R.id.img_cam_nocamera);
            tvStatus = itemView.findViewById(R.id.tv_cam_status);
            editName = itemView.findViewById(R.id.editCamName);
        }

        /**
         * Status and image are set before the name field, whose visibility follows the edit-page
         * flag.
         */
        void setItemViewData(MyBradeTroListItem item) {
            setCamStatus(item);
            loadImage(item);

            if (mIsEditPage) {
                editName.setVisibility(View.VISIBLE);
            } else {
                editName.setVisibility(View.GONE);
            }
            editName.setText(item.getName());

        }

        private void setCamStatus(MyBradeTroListItem item) {
            int res;
            switch (item.getAlive()) {
                case 1:
                    res = R.drawable.ani_connecting;
                    tvStatus.setText(R.string.add_cam22_page03_text);
                    break;
                case 2:
                    res = R.drawable.img_offline;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                    break;
                case 0:
                    res = R.drawable.img_turnoff;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                    break;
                // Code 3 and every value not listed fall to the sleep icon and text.
                default:  // SLEEP_STATUS
                    res = R.drawable.img_sleep;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                    break;
            }
            // Plain load for every code; code 1 is reloaded as a GIF in onBindViewHolder.
            Glide.with(mContext).load(res).into(imgCamStatus);
        }

        private void loadImage(MyBradeTroListItem item) {
            // Single-element array so the anonymous listener can update it. The camera keeps its
            // counter from one bind to the next, as each load fails at most once.
            if (!failureCounts.containsKey(item.getSN())) {
                failureCounts.put(item.getSN(), new int[]{0});
            }
            final int[] failureCount = failureCounts.get(item.getSN());

            Glide.with(mContext).load(item.getImageUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The counter is shared by every card bound to the same serial number.
                            if (imageLoadCallback != null) {
                                failureCount[0]++;
                                // From the 20th failure on, the callback is no longer called and
                                // the card hides its status icon and text and shows the no-camera
                                // image.
                                if (failureCount[0] < 20) {
                                    imageLoadCallback.onImageLoadFailed();
                                } else {
                                    imgNocamera.setVisibility(View.VISIBLE);
                                    imgCamStatus.setVisibility(View.INVISIBLE);
                                    tvStatus.setVisibility(View.INVISIBLE);
                                }
                            }
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Raises the loaded preview above its sibling views.
                            imgPreview.bringToFront();
                            return false;
                        }
                    }).into(imgPreview);

        }
    }
}
