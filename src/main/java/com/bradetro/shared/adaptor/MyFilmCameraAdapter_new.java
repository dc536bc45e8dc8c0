/*
 * Binds a list of entries to RecyclerView rows, where each entry is either a camera group or a
 * single film. Every row inflates one layout that holds both a group section and a film section,
 * and binding shows one section and hides the other according to the entry's type. Thumbnails load
 * through the caller's Glide RequestManager with the memory cache skipped; when a load fails, a
 * grey or white background and a placeholder icon are shown. Taps on the row, the open button or
 * the play button go to the item listener, and the setting button goes to the option listener. The
 * caller supplies the list through setMyFilmList and must trigger the refresh itself.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.MyFilmListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyFilmCameraAdapter_new extends RecyclerView.Adapter<MyFilmCameraAdapter_new.MyFilmHolder>{

    private String TAG = "MyFilmCameraAdapter_new";

    /**
     * Rows shown by the adapter, starting empty so getItemCount is 0 until setMyFilmList is
     * called; bind also compares positions against its size to find the last row.
     */
    private ArrayList<MyFilmListData> mDataList = new ArrayList<>();
    /**
     * Null until set, and while null, taps on rows, open and play buttons do nothing.
     */
    private MyFilmCameraAdapter_new.OnItemClickListener mOnItemClickListener;
    private OnOptionClickListener mOnOptionClickListener;

    /**
     * Supplied by the caller; every thumbnail request is built from it, and onViewRecycled uses it
     * to clear the group image target.
     */
    private RequestManager requestManager;

    private Bitmap mGreyBitmap;

    private Context mContext;

    /**
     * One fixed signature applied to every request, so it never tells two loads of the same URL
     * apart in the disk cache.
     */
    private Key glideKey;

    /**
     * The context must be non-null because its resources are read here and again on every bind for
     * drawables and colours.
     */
    public MyFilmCameraAdapter_new(Context Context, RequestManager rm){
        mContext = Context;
        glideKey = new ObjectKey(0);
        requestManager = rm;
        mGreyBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.visual_search_grey);
    }

    /**
     * viewType is ignored, so every holder carries both the group and the film views and binding
     * decides which section is visible.
     */
    @Override
    public MyFilmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_my_film_item_new, parent, false);
        MyFilmCameraAdapter_new.MyFilmHolder mh = new MyFilmCameraAdapter_new.MyFilmHolder(view);

        return mh;
    }

    /**
     * The click listeners are created anew on each bind and capture that bind's data, so a tap
     * reports the entry most recently bound to this holder.
     */
    @Override
    public void onBindViewHolder(@NonNull MyFilmHolder holder, int position) {
        DBLog.d(TAG, "[onBindViewHolder] position = " + position);
        final MyFilmListData data = mDataList.get(position);
        holder.setMyFilmData(data, position);

        holder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onItemClick(v, data);

                        }
                    }
                });

        holder.setOptionOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if(mOnOptionClickListener != null){
                    mOnOptionClickListener.onItemClick(v, data);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clearing the group image target cancels its pending load, so a request started for an
     * earlier entry cannot finish into a reused row.
     */
    @Override
    public void onViewRecycled(@NonNull MyFilmHolder holder) {
        super.onViewRecycled(holder);
        requestManager.clear(holder.mImgJpgGroup);
    }

    /**
     * Caches the views of both sections once, so binding only sets visibility, text and images.
     */
    public class MyFilmHolder extends RecyclerView.ViewHolder {

        private String TAG = "MyFilmHolder";

        private MyFilmListData mMyFilmData;

        private ConstraintLayout mLayoutGroup;
        private ImageView mImgHeader;
        private TextView mTextClips;
        private PorterShapeImageView mImgJpgGroup;
        private ImageView mImgNoneGroup;
        private ImageButton mBtnOpen;
        private TextView mTextNameGroup;
        private View mViewGroupDown;

        private ConstraintLayout mLayoutList;
        private PorterShapeImageView mImgJpgList;
        private ImageView mImgNoneList;
        private ImageButton mBtnPlay;
        private ImageButton mBtnSetting;
        private TextView mTextLengthList;
        private TextView mTextNameList;
        private TextView mTextStartList;
        private View mViewListDown;

        public MyFilmHolder(@NonNull View itemView) {
            super(itemView);
            mLayoutGroup = itemView.findViewById(R.id.film_item_layout_group);
            mImgHeader = itemView.findViewById(R.id.film_item_img_header_group);
            mTextClips = itemView.findViewById(R.id.film_item_text_clips_group);
            mImgJpgGroup = itemView.findViewById(R.id.film_item_img_jpg_group);
            mImgNoneGroup = itemView.findViewById(R.id.film_item_img_none_group);
            mBtnOpen = itemView.findViewById(R.id.film_item_btn_open_group);
            mTextNameGroup = itemView.findViewById(R.id.film_item_text_camera_group);
            mViewGroupDown = itemView.findViewById(R.id.film_item_view_down_jpg_group);

            mLayoutList = itemView.findViewById(R.id.film_item_layout_list);
            mImgJpgList = itemView.findViewById(R.id.film_item_img_jpg_list);
            mImgNoneList = itemView.findViewById(R.id.film_item_img_none_list);
            mBtnPlay = itemView.findViewById(R.id.film_item_btn_play_list);
            mBtnSetting = itemView.findViewById(R.id.film_item_btn_setting_list);
            mTextLengthList = itemView.findViewById(R.id.film_item_text_length_list);
            mTextNameList = itemView.findViewById(R.id.film_item_text_name_list);
            mTextStartList = itemView.findViewById(R.id.film_item_text_start_list);
            mViewListDown = itemView.findViewById(R.id.film_item_view_down_jpg_list);

        }

        /**
         * Null data leaves the views as they were. A type other than the two handled constants
         * also changes nothing, and the image URL must be non-null because isEmpty is called on
         * it.
         */
        public void setMyFilmData(MyFilmListData data, int position){
            if(data != null){
                mMyFilmData = data;
                switch(mMyFilmData.getType()){
                    // camera group
                    case MyFilmListData.TYPE_GROUP_LIST:
                    {
                        mLayoutGroup.setVisibility(View.VISIBLE);
                        mLayoutList.setVisibility(View.GONE);

                        String url = mMyFilmData.getImageUrl();
                        // With an empty URL neither styling branch runs, so the header,
                        // backgrounds, text colour and open button keep whatever the previous bind
                        // set; only the name and clip count are refreshed.
                        if(!url.isEmpty()){
                            int clipCount = mMyFilmData.getClipsNum();
                            if(clipCount > 0){
                                // A recycled row may still carry a clipless group's grey styling.
                                mImgHeader.setBackground(null);
                                mImgJpgGroup.setBackground(null);
                                mTextClips.setTextColor(mContext.getResources().
                                        getColor(R.color.text_deep_gray));
                                mBtnOpen.setVisibility(View.VISIBLE);
                                // The request times out after 10000 ms. Skipping the memory cache
                                // sends each bind to the disk cache or the network, and RESOURCE
                                // keeps only the decoded result on disk.
                                requestManager
                                        .asBitmap()
                                        .timeout(10000)
                                        .load(url)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .signature(glideKey)
                                        .listener(new RequestListener<Bitmap>() {
                                            // Returning false lets Glide carry on with its normal
                                            // failure handling after the grey background and
                                            // placeholder icon are set.
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                mImgJpgGroup.setBackground(mContext.getResources().
                                                        getDrawable(R.drawable.background_my_film_jpg_gray_group));

                                                mImgNoneGroup.setVisibility(View.VISIBLE);
                                                return false;
                                            }

                                            // INVISIBLE hides the placeholder but keeps its layout
                                            // space; returning false lets Glide put the bitmap
                                            // into the view.
                                            @Override
                                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                mImgNoneGroup.setVisibility(View.INVISIBLE);
                                                return false;
                                            }
                                        })
                                        .into(mImgJpgGroup);
                            } else{
                                // A group with no clips gets the grey folder header, grey image
                                // background, white clip text and no open button, and no image
                                // request is made.
                                mImgHeader.setBackground(mContext.getResources().
                                        getDrawable(R.drawable.ic_img_floder_gy_group));

                                mImgJpgGroup.setBackground(mContext.getResources().
                                        getDrawable(R.drawable.background_my_film_jpg_gray_group));

                                mTextClips.setTextColor(mContext.getResources().
                                        getColor(R.color.text_white));
                                
                                mBtnOpen.setVisibility(View.GONE);
                            }
                        }

                        // For example, 3 clips gives "3 Clips". The format uses the default
                        // locale, so the digits follow it.
                        String clipsStr = String.format("%d Clips", mMyFilmData.getClipsNum());
                        mTextNameGroup.setText(mMyFilmData.getCamName());
                        mTextClips.setText(clipsStr);

                        // Only the last row shows the bottom view; with 5 entries, position 4
                        // shows it and positions 0 to 3 hide it. This relies on mDataList matching
                        // the list that was bound.
                        if(position == mDataList.size() - 1){
                            mViewGroupDown.setVisibility(View.VISIBLE);
                        } else {
                            mViewGroupDown.setVisibility(View.GONE);
                        }
                    }
                    break;
                    // single film
                    case MyFilmListData.TYPE_FILM_LIST:
                    {
                        mLayoutGroup.setVisibility(View.GONE);
                        mLayoutList.setVisibility(View.VISIBLE);

                        String url = mMyFilmData.getImageUrl();
                        // An empty URL starts no request and resets neither the image nor the
                        // placeholder icon.
                        if(!url.isEmpty()){
                            requestManager
                                    .asBitmap()
                                    .timeout(10000)
                                    .load(url)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .signature(glideKey)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            // On failure the film row uses the white list
                                            // background rather than the grey group one.
                                            mImgJpgList.setBackground(mContext.getResources().
                                                    getDrawable(R.drawable.background_my_film_jpg_white_list));

                                            mImgNoneList.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            mImgNoneList.setVisibility(View.INVISIBLE);
                                            return false;
                                        }
                                    })
                                    .into(mImgJpgList);
                        }

                        mTextNameList.setText(mMyFilmData.getName());
                        // Extension type 1 replaces the duration with a fixed "Time-Lapse" label;
                        // every other value shows the duration.
                        if(mMyFilmData.getExtType() == 1) {
                            //time lapse
                            mTextLengthList.setText("Time-Lapse");
                            Calendar calendar = Calendar.getInstance();
                            // The start time is in seconds, and multiplying by 1000L forces long
                            // arithmetic. The formatter is set to UTC, so the Calendar's own zone
                            // does not matter; for example, 0 prints as 1970/01/01 00:00:00.
                            calendar.setTimeInMillis(mMyFilmData.getStartTime() * 1000L);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String timeString = sdf.format(calendar.getTime());
                            mTextStartList.setText(timeString);
                        } else {
                            // Seconds split into hours, minutes and seconds, for example 3725
                            // gives 01:02:05. Hours are not wrapped at 24, so 90000 gives
                            // 25:00:00.
                            mTextLengthList.setText(String.format("%02d:%02d:%02d"
                                    , mMyFilmData.getDuringTime() / 3600L
                                    , mMyFilmData.getDuringTime() % 3600L / 60L
                                    , mMyFilmData.getDuringTime() % 60L));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(mMyFilmData.getStartTime() * 1000L);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String timeString = sdf.format(calendar.getTime());
                            mTextStartList.setText(timeString);
                        }

                        // The same last-row rule as the group section, applied to the film
                        // section's bottom view.
                        if(position == mDataList.size() - 1){
                            mViewListDown.setVisibility(View.VISIBLE);
                        } else {
                            mViewListDown.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * The same listener goes on both sections' views; only the visible section can be tapped,
         * and both report to the item listener.
         */
        public void setOnClickListener(View.OnClickListener listener){
            mLayoutGroup.setOnClickListener(listener);
            mBtnOpen.setOnClickListener(listener);

            mLayoutList.setOnClickListener(listener);
            mBtnPlay.setOnClickListener(listener);
        }

        /**
         * Only the film section's setting button reaches the option listener.
         */
        public void setOptionOnClickListener(View.OnClickListener listener){
            mBtnSetting.setOnClickListener(listener);
        }
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show in the
     * adapter. Nothing is notified here, so the caller must call a notify method afterwards, and a
     * null list would make getItemCount throw.
     */
    public void setMyFilmList(ArrayList<MyFilmListData> dataList){
        mDataList = dataList;
    }

    public interface OnItemClickListener {
        /**
         * item on click listener
         *
         * @param view   view
         * @param myFilm data
         */
        void onItemClick(View view, MyFilmListData myFilm);
    }

    /**
     * Bound rows pick up the new listener too, because their click handlers read this field at tap
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Fired only from the setting button of film rows, whereas OnItemClickListener covers row,
     * open and play taps.
     */
    public interface OnOptionClickListener {
        /**
         * option on click listener
         *
         * @param view   view
         * @param myFilm data
         */
        void onItemClick(View view, MyFilmListData myFilm);
    }

    /**
     * Read at tap time, so the replacement takes effect for rows that are already bound.
     */
    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        mOnOptionClickListener = onOptionClickListener;
    }
    
}
