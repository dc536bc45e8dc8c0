/*
 * Shows MyFilmListData entries as thumbnail cards in a RecyclerView, in two variants chosen by the
 * item's type. A group card shows a camera name and clip count, and a film card shows a name, UTC
 * start time, duration and a delete button. onBindViewHolder passes each item to
 * MyFilmHolder.setMyFilmData and wires the card and delete clicks to two separate listener
 * interfaces. Thumbnails load through the RequestManager given to the constructor, each load first
 * shows a shared grey bitmap, and onViewRecycled clears the request so a late result cannot land
 * in a reused row.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.MyFilmListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyFilmCameraAdapter extends RecyclerView.Adapter<MyFilmCameraAdapter.MyFilmHolder> {

    private String TAG = MyFilmCameraAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * One constant signature used for every thumbnail load, so cache entries are told apart by URL
     * alone.
     */
    private Key glideKey;
    private ArrayList<MyFilmListData> mDataList = new ArrayList<>();
    /**
     * Decoded once in the constructor and set on every row before its load starts.
     */
    private Bitmap mGreyBitmap;
    /**
     * Supplied by the caller, so thumbnail requests follow that manager's lifecycle; it both
     * starts and clears each row's load.
     */
    private RequestManager requestManager;

    public MyFilmCameraAdapter(Context mContext, RequestManager manager) {
        this.mContext = mContext;
        this.glideKey = new ObjectKey(0);
        this.requestManager = manager;
        mGreyBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.visual_search_grey);
    }

    @NonNull
    @Override
    public MyFilmHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.phone_my_film_camera_image_item, viewGroup, false);
        return new MyFilmHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFilmHolder viewHolder, int position) {
        DBLog.d(TAG, "[onBindViewHolder] position = " + position);
        final MyFilmListData data = mDataList.get(position);

        viewHolder.setMyFilmData(data);

        // Both listener fields are read at click time, so the card and delete callbacks may be
        // registered after binding.
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, data);
                }
            }
        });

        viewHolder.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onItemClick(view, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the list reference without notifying; the caller must trigger a refresh for the new
     * entries to appear.
     */
    public void setMyFilmList(ArrayList<MyFilmListData> list) {
        this.mDataList = list;
    }

    @Override
    public void onViewRecycled(@NonNull MyFilmHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the pending or finished request on the recycled image view, so an in-flight load
        // for the old item cannot overwrite the next item's thumbnail.
        requestManager.clear(holder.mImageCamera);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MyFilmListData data);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Separate from OnItemClickListener so the card tap and the delete icon can go to different
     * handlers, even though both use the same method signature.
     */
    public interface OnDeleteClickListener {
        void onItemClick(View view, MyFilmListData data);
    }

    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.mOnDeleteClickListener = listener;
    }

    public class MyFilmHolder extends RecyclerView.ViewHolder {
        private String TAG = MyFilmHolder.class.getSimpleName();
        private FrameLayout mMainLayout;
        private TextView mLeftTxt;
        private TextView mRightTxt;
        private TextView mDurTxt;
        private ImageView mImageCamera;
        private ImageView mImagePlay;
        private ImageView mImageZoom;
        private ImageView mImageNone;
        private ImageView mImageDel;
        private TimeZone mTimeZone;
        /**
         * Holds the item bound last; the load callback reads this field when the result arrives,
         * not when the request starts.
         */
        private MyFilmListData mMyFilmData;

        public MyFilmHolder(@NonNull View itemView) {
            super(itemView);
            mMainLayout = itemView.findViewById(R.id.layout_camera_image_item);
            mLeftTxt = itemView.findViewById(R.id.left_text);
            mRightTxt = itemView.findViewById(R.id.right_text);
            mDurTxt = itemView.findViewById(R.id.during_text);
            mImageCamera = itemView.findViewById(R.id.image_camera);
            mImagePlay = itemView.findViewById(R.id.image_play);
            mImageZoom = itemView.findViewById(R.id.image_zoom);
            mImageNone = itemView.findViewById(R.id.image_none);
            mImageDel = itemView.findViewById(R.id.image_delete);
        }

        public void setMyFilmData(MyFilmListData data) {
            if (data != null) {
                mMyFilmData = data;
                // Every bind starts with the placeholder shown and both overlays hidden. Overlays
                // appear only after a successful load, and an empty URL leaves the placeholder
                // state in place.
                mImageZoom.setVisibility(View.INVISIBLE);
                mImagePlay.setVisibility(View.INVISIBLE);
                mImageNone.setVisibility(View.VISIBLE);

                String imgUrl = mMyFilmData.getImageUrl();
                if (!imgUrl.isEmpty()) {
                    mImageCamera.setImageBitmap(mGreyBitmap);
                    requestManager.asBitmap()
                            .timeout(10000)
                            .load(imgUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false keeps Glide's default failure handling, and
                                    // the placeholder view stays visible.
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // After a successful load, group cards get the zoom icon and
                                    // film cards the play icon, and the placeholder is hidden; any
                                    // other type leaves the overlays as reset above.
                                    switch (mMyFilmData.getType()) {
                                        case MyFilmListData.TYPE_GROUP_LIST:
                                            mImagePlay.setVisibility(View.INVISIBLE);
                                            mImageZoom.setVisibility(View.VISIBLE);
                                            mImageNone.setVisibility(View.INVISIBLE);
                                            break;
                                        case MyFilmListData.TYPE_FILM_LIST:
                                            mImageZoom.setVisibility(View.INVISIBLE);
                                            mImagePlay.setVisibility(View.VISIBLE);
                                            mImageNone.setVisibility(View.INVISIBLE);
                                            break;
                                    }
                                    return false;
                                }
                            }).signature(glideKey).into(mImageCamera);
                }

                // Text and delete visibility depend only on the type and are set whether or not an
                // image URL exists.
                switch (mMyFilmData.getType()) {
                    case MyFilmListData.TYPE_GROUP_LIST:
                        mDurTxt.setVisibility(View.INVISIBLE);
                        mImageDel.setVisibility(View.INVISIBLE);
                        mLeftTxt.setText(mMyFilmData.getCamName());
                        // Example: a clip count of 4 gives "4 Clips".
                        String clips_info = String.format("%d Clips", mMyFilmData.getClipsNum());
                        mRightTxt.setText(clips_info);
                        break;

                    case MyFilmListData.TYPE_FILM_LIST:
                        mDurTxt.setVisibility(View.VISIBLE);
                        mImageDel.setVisibility(View.VISIBLE);
                        mLeftTxt.setText(mMyFilmData.getName());

                        Calendar calendar = Calendar.getInstance();
                        // Start time is taken as seconds; the 1000L factor keeps the
                        // multiplication in long arithmetic before it reaches setTimeInMillis.
                        calendar.setTimeInMillis(mMyFilmData.getStartTime() * 1000L);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                        // Formatting in UTC makes the shown time independent of the device zone: a
                        // start time of 86400 always reads "1970/01/02 00:00:00".
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        DBLog.d(TAG, dateFormat.format(calendar.getTime()));
                        mRightTxt.setText(dateFormat.format(calendar.getTime()));

                        // Ext type 1 replaces the duration with a fixed label; every other value
                        // formats the duration in seconds as hours, minutes and seconds.
                        if(mMyFilmData.getExtType() == 1)
                            mDurTxt.setText("Time-Lapse");
                        else
                            mDurTxt.setText(String.format("%02d:%02d:%02d", mMyFilmData.getDuringTime()/3600, (mMyFilmData.getDuringTime()%3600)/60, mMyFilmData.getDuringTime()%60));
                        break;
                }
            }
        }

        public void setOnClickListener(View.OnClickListener listener) {
            mMainLayout.setOnClickListener(listener);
        }

        public void setDeleteOnClickListener(View.OnClickListener listener) {
            mImageDel.setOnClickListener(listener);
        }
    }
}
