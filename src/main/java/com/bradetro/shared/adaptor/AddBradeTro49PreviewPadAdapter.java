/*
 * Shows camera preview cards sized from the screen width, each with a status icon and text picked
 * from the item's alive code, an optional name field and a preview image loaded with Glide. When a
 * preview load fails, a per-holder Timer reloads it on the UI thread every 3 seconds for up to 120
 * seconds. After that, for items whose alive code is 1, the status views give way to a no-camera
 * image. Names typed on the edit page are stored by adapter position, and callers read or seed
 * them through get_cam_name_edit_mode and set_cam_name_edit_mode.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import java.util.TimerTask;

public class AddBradeTro49PreviewPadAdapter extends RecyclerView.Adapter<AddBradeTro49PreviewPadAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MyBradeTroListItem> mCamList;
    /**
     * Decides in setItemViewData whether the name field is shown (VISIBLE) or removed from layout
     * (GONE).
     */
    private boolean mIsEditPage;
    //save edit name <cam_index, edit name>
    HashMap<Integer, String> map_cam_name_edit_mode = new HashMap<>();

    /**
     * The list is kept by reference and getItemCount reads its size on each call, so the caller
     * must notify the adapter after changing it.
     */
    public AddBradeTro49PreviewPadAdapter(Context context, ArrayList<MyBradeTroListItem> items, boolean isEditPage) {
        mContext = context;
        mCamList = items;
        mIsEditPage = isEditPage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.addspotcam_preview_item_pad, parent, false);
        DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Each card is 48% of the screen width with integer math, e.g. a 1080 px screen gives 1080
        // * 48 / 100 = 518 px.
        params.width = screenWidth * 48 / 100;
        v.setLayoutParams(params);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyBradeTroListItem item = mCamList.get(position);
        // The old watcher must come off before setItemViewData calls setText, or that call would
        // store the new item's name under the position this holder was last bound to.
        if (holder.nameWatcher != null) {
            holder.editName.removeTextChangedListener(holder.nameWatcher);
        }
        holder.setItemViewData(item);
        holder.nameWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is the position captured when this holder was bound, not an id of the
                // item.
                map_cam_name_edit_mode.put(position, holder.editName.getText().toString());
            }
        };
        // Attached only after setItemViewData has set the text, so binding alone never records the
        // item's stored name as an edit.
        holder.editName.addTextChangedListener(holder.nameWatcher);
    }

    public String get_cam_name_edit_mode(int index) {
        // Gives null for a position that was never edited or set.
        return map_cam_name_edit_mode.get(index);
    }

    public String set_cam_name_edit_mode(int index, String name) {
        // Returns the name previously stored for that index, or null if there was none.
        return map_cam_name_edit_mode.put(index, name);
    }

    @Override
    public int getItemCount() {
        return mCamList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCamStatus;
        ImageView imgPreview;
        TextView tvStatus;
        EditText editName;
        ImageView imgNocamera;
        ConstraintLayout mconstraintLayout;
        FrameLayout mframeLayout;
        /**
         * At most one retry timer per holder; it is replaced on each failed load and nulled once a
         * load succeeds.
         */
        Timer retryTimer;
        /**
         * Kept so the next bind can detach this watcher before reusing the field.
         */
        TextWatcher nameWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            imgCamStatus = itemView.findViewById(R.id.img_cam_status);
            imgPreview = itemView.findViewById(R.id.img_preview);
            tvStatus = itemView.findViewById(R.id.tv_cam_status);
            editName = itemView.findViewById(R.id.editCamName);
            imgNocamera = itemView.findViewById(R.id.img_cam_nocamera);
            mconstraintLayout = itemView.findViewById(R.id.constraintLayout_recyclerview);
            mframeLayout = itemView.findViewById(R.id.frameLayout);

            DisplayMetrics displayMetrics = itemView.getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            ViewGroup.LayoutParams params = imgPreview.getLayoutParams();
            params.width = screenWidth * 45 / 100;
            // Dividing before multiplying gives a 16:9 height rounded down to a multiple of 9,
            // e.g. width 1080 * 45 / 100 = 486 gives 486 / 16 = 30, then 30 * 9 = 270.
            params.height = params.width / 16 * 9;
            imgPreview.setLayoutParams(params);

            // The container and frame are set to the preview's computed size, and the name field
            // gets the same width.
            ViewGroup.LayoutParams layoutParams = mconstraintLayout.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            mconstraintLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams frameLayoutParams = mframeLayout.getLayoutParams();
            frameLayoutParams.width = params.width;
            frameLayoutParams.height = params.height;
            mframeLayout.setLayoutParams(frameLayoutParams);

            ViewGroup.LayoutParams editLayoutP = editName.getLayoutParams();
            editLayoutP.width = params.width;
            editName.setLayoutParams(editLayoutP);
        }

        void setItemViewData(MyBradeTroListItem item) {
            // Resets the views a timed-out retry may have hidden or shown on a reused holder.
            imgNocamera.setVisibility(View.INVISIBLE);
            imgCamStatus.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            if (mIsEditPage) {
                editName.setVisibility(View.VISIBLE);
            } else {
                editName.setVisibility(View.GONE);
            }
            editName.setText(item.getName());

            // The connecting animation is the default, so for alive codes outside 0 to 3 the icon
            // stays the animation and the status text keeps whatever it held before.
            int res = R.drawable.ani_connecting;
            switch (item.getAlive()) {
                case 1:
                    tvStatus.setText(R.string.add_cam22_page03_text);
                    break;
                case 3:
                    res = R.drawable.img_sleep;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                    break;
                case 2:
                    res = R.drawable.img_offline;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                    break;
                case 0:
                    res = R.drawable.img_turnoff;
                    tvStatus.setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                    break;
            }
            // Only code 1 uses an animated drawable, so it alone is loaded as a GIF to make it
            // play.
            if (item.getAlive() == 1) {
                Glide.with(mContext)
                        .asGif()
                        .load(res)
                        .into(imgCamStatus);
            } else {
                Glide.with(mContext).load(res).into(imgCamStatus);
            }

            // Both listener methods return false, so Glide still updates the ImageView itself
            // after each callback.
            Glide.with(mContext).load(item.getImageUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Cancelling first keeps a single retry loop per holder when failures repeat.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    retryTimer = new Timer();
                    // Zero delay with a 3000 ms fixed rate runs the first reload at once, then
                    // every 3 seconds.
                    retryTimer.scheduleAtFixedRate(new TimerTask() {
                        // Advanced by 3 per tick, so reloads run at 0, 3, ..., 117 (40 attempts)
                        // and the tick where it reaches 120 gives up.
                        private int totalSeconds = 0;

                        @Override
                        public void run() {
                            // Stops retrying once the activity is closing, so nothing is posted to
                            // a screen that is going away.
                            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                                retryTimer.cancel();
                                return;
                            }
                            if (totalSeconds < 120) {
                                // Captured so the UI-thread listener can cancel this TimerTask,
                                // which stops its further runs once a reload succeeds.
                                TimerTask task = this;
                                ((Activity) mContext).runOnUiThread(() -> {
                                    // This reload's listener only ends the retry loop on success,
                                    // so a failure here does not start another timer.
                                    Glide.with(mContext).load(item.getImageUrl()).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            task.cancel();
                                            imgPreview.bringToFront();
                                            return false;
                                        }
                                    }).into(imgPreview);
                                });
                                // Counted when the reload is posted, not when it finishes, so the
                                // 120 second limit is measured in ticks.
                                totalSeconds += 3;
                            } else {
                                ((Activity) mContext).runOnUiThread(() -> {
                                    // Only cards still in the connecting state switch to the
                                    // no-camera image; other states keep their status icon and
                                    // text.
                                    if (item.getAlive() == 1) {
                                        imgNocamera.setVisibility(View.VISIBLE);
                                        imgCamStatus.setVisibility(View.INVISIBLE);
                                        tvStatus.setVisibility(View.INVISIBLE);
                                    }
                                });
                                // Cancelling the Timer ends its background thread after the final
                                // tick.
                                retryTimer.cancel();
                            }
                        }
                    }, 0, 3000);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Setting the field to null lets a later failure start a new timer from zero.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                    // Moves the preview above its sibling views so the loaded image is not
                    // covered.
                    imgPreview.bringToFront();
                    return false;
                }
            }).into(imgPreview);
        }
    }
}
