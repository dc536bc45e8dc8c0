/*
 * Binds a list of timed events into fixed-width RecyclerView cells. Each cell shows a type colour
 * bar, a formatted time, a selection highlight and a thumbnail. For two model types, the thumbnail
 * is fetched as a Bitmap, kept in an in-memory LRU keyed by the item's seconds string, converted
 * to planar YUV 4:2:0 by transYuv, and drawn by a render manager inside a GLSurfaceView created on
 * each bind. Other model types load straight into an ImageView through Glide with disk caching.
 * setData and addData sort the list by seconds string, and setScrollPosition relies on that order
 * to find the item nearest a given time.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListCountItem;
import com.bradetro.shared.custom.EventListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * Selection, caches and date formatting live on the adapter, so every holder shares them; holders
 * only keep their views and a render manager.
 */
public class LiveEventListAdapter extends RecyclerView.Adapter<LiveEventListAdapter.LiveEventListHolder> {

    private Context mContext;
    private ArrayList<EventListItem> mItems;
    /**
     * Adapter position of the highlighted cell, or -1 for none; written by a cell click and by
     * setSelected_id, and read on every bind.
     */
    private int selected_id;
    private MyBradeTroGlobalVariable gData;
    /**
     * Chosen in the constructor by web language; its time zone is set to UTC on each bind, and the
     * stored time offset is added to the epoch value.
     */
    private SimpleDateFormat month_date;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Keyed by the item's seconds string, so two items with the same seconds share one entry;
     * sizes are counted in kilobytes to match the capacity set in the constructor.
     */
    private LruCache<String, Bitmap> mBitmapCacheMap;
    /**
     * Placeholder decoded once in the constructor and stored in the cache in place of an image
     * whose download failed.
     */
    private Bitmap failBitmap;
    /**
     * Paired with mBitmapCacheMap under the same key: true when the cached Bitmap is a real
     * download, false when it is failBitmap. Entries here are not removed when the LRU evicts.
     */
    private ArrayMap<String, Boolean> mIsGetBitmap;
    /**
     * Scratch list reused and cleared by each setScrollPosition call.
     */
    private ArrayList<EventListCountItem> mListCountItem;

    private String TAG = "LiveEventListAdapter";

    /**
     * Receives the bound item and the position captured when the cell was last bound.
     */
    public interface OnItemClickListener {
        void onViewClick(EventListItem item, int position);
    }

    /**
     * Called without a null check in the click handler, so it must be set before the user can tap
     * a cell.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * The holder outlives binds: renderManager is created once and reused, while the GLSurfaceView
     * is replaced on every bind of a panoramic model.
     */
    public class LiveEventListHolder extends RecyclerView.ViewHolder {

        private LinearLayout mView;
        private View mViewBg;
        private ImageView mImgJpg;
        private ImageView mImgType;
        private ImageView mImgNoJpg;
        private TextView mTextDate;
        private RelativeLayout gl_view_container;
        private GLSurfaceView gl_view;
        private LangTao180RenderMgr renderManager;


        /**
         * gl_view and renderManager stay null here and are created in setItemViewData only for the
         * two panoramic model types.
         */
        public LiveEventListHolder(View itemView) {
            super(itemView);
            mView = (LinearLayout) itemView.findViewById(R.id.item_layout_all);
            mViewBg = itemView.findViewById(R.id.item_layout_bg);
            mImgJpg = (ImageView) itemView.findViewById(R.id.item_img_jpg);
            mImgType = (ImageView) itemView.findViewById(R.id.item_img_type);
            mImgNoJpg = (ImageView) itemView.findViewById(R.id.img_no_jpg);
            mTextDate = (TextView) itemView.findViewById(R.id.item_text_date);
            gl_view_container = (RelativeLayout) itemView.findViewById(R.id.item_gl_view_container);

        }

        /**
         * Every visibility is reset near the top of the thumbnail section, because a recycled
         * holder may still carry the state of another item.
         */
        public void setItemViewData(final EventListItem item, final int position) {
            // set event type color
            mImgType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

            // Types 1 and 18 get orange, 22 gets blue, and any other value gets green, so the
            // transparent reset above is always replaced.
            switch (item.getEventType()) {
                case 1:
                case 18:
                    mImgType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_list_orange));
                    break;
                case 22:
                    mImgType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_list_blue));
                    break;
                default:
                    mImgType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_list_green));
                    break;
            }

            // set selected background
            if (selected_id == position) {
                // Only this cell is updated on bind; clicks and setSelected_id issue no notify
                // call, so other cells change highlight only when they are next bound.
                mViewBg.setVisibility(View.VISIBLE);
            } else {
                mViewBg.setVisibility(View.GONE);
            }

            // set time
            if (!item.getSec().equals("0")) {
                // A seconds string of "0" skips formatting and clears the text. Example: sec
                // "1000" with an offset of 3600 gives (1000 + 3600) * 1000 = 4,600,000 ms, printed
                // in UTC. A non-numeric string makes Long.valueOf throw.
                Long tmp = Long.valueOf(item.getSec());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(tmp * 1000 + gData.getTimeOffset()*1000);
                month_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                String convertTime = month_date.format(c.getTime());
                mTextDate.setText(convertTime + "");
            } else {
                mTextDate.setText("");
            }

            // set item click
            mView.setOnClickListener(new View.OnClickListener() {
                // Stores the position from bind time rather than asking the holder for its current
                // adapter position, so inserts after a bind shift what this value points to.
                public void onClick(View v) {
                    selected_id = position;
                    mItemClickListener.onViewClick(item, position);
                }
            });

            // INVISIBLE keeps the image slot's space in the layout, while the GL container and
            // placeholder are collapsed until a branch below shows one of them.
            mImgJpg.setVisibility(View.INVISIBLE);
            gl_view_container.setVisibility(View.GONE);
            mImgNoJpg.setVisibility(View.GONE);
            // 判斷機型
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                // The previous GLSurfaceView is removed and a new one is added with the same
                // renderer, using GLES 2 and drawing only when requestRender is called.
                gl_view_container.setVisibility(View.VISIBLE);
                gl_view_container.removeAllViews();
                if (renderManager == null) {
                    renderManager = new LangTao180RenderMgr();
                }
                renderManager.setRenderMode(181);
                gl_view = new GLSurfaceView(mContext);
                gl_view.setEGLContextClientVersion(2);
                gl_view.setRenderer(renderManager);
                gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                gl_view.onResume();
                gl_view_container.addView(gl_view);
                // Three cases by key. No cache entry starts a download. A cached real image is
                // re-rendered from memory. A cached failure shows the placeholder without a
                // request.
                if (mBitmapCacheMap.get(item.getSec()) == null) {
                    // Glide's own memory and disk caches are turned off for this request, so the
                    // LRU above is the only kept copy; the load gives up after 10000 ms.
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(RequestOptions.placeholderOf(null))
                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .asBitmap()
                            .load(item.getImageUrl())
                            .timeout(10000)
                            .listener(new RequestListener<Bitmap>() {
                                // Returning false lets Glide go on with its normal failure
                                // handling after the cell has switched to the placeholder.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // A failed load is cached as failBitmap with a false flag.
                                    // Until that entry is evicted, later binds of the same item
                                    // make no new request and show the placeholder.
                                    mBitmapCacheMap.put(item.getSec(), failBitmap);
                                    mIsGetBitmap.put(item.getSec(), false);
                                    gl_view_container.setVisibility(View.INVISIBLE);
                                    mImgNoJpg.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                // Returning false lets Glide still deliver the Bitmap to the
                                // CustomTarget below, where caching and rendering happen.
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    gl_view_container.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The image is cached before conversion, so a later bind of
                                    // the same seconds key takes the cached branch even if
                                    // rendering here is skipped.
                                    mBitmapCacheMap.put(item.getSec(), resource);
                                    mIsGetBitmap.put(item.getSec(), true);

                                    gl_view_container.bringToFront();
                                    // transYuv returns null when the conversion throws, and then
                                    // nothing is drawn.
                                    byte[] input = transYuv(resource);
                                    if (input != null) {

                                        int i = 0;

                                        // Splits transYuv's output into Y, U and V planes. For a
                                        // 4x2 bitmap the input is 12 bytes: Y gets indexes 0–7, U
                                        // gets 8–9 and V gets 10–11. The split matches transYuv's
                                        // layout only for even width and height.
                                        byte[] output_y = new byte[input.length * 2 / 3];
                                        byte[] output_u = new byte[input.length * 1 / 6];
                                        byte[] output_v = new byte[input.length * 1 / 6];
                                        for (i = 0; i < input.length; i++) {
                                            if (i < input.length * 2 / 3) {
                                                output_y[i] = input[i];
                                            } else if (i < input.length * 2 / 3 + input.length / 6) {
                                                output_u[i - input.length * 2 / 3] = input[i];
                                            } else {
                                                output_v[i - input.length * 2 / 3 - input.length / 6] = input[i];
                                            }
                                        }

                                        // A freshly added GLSurfaceView may not be measured yet;
                                        // while its width or height is 0, the buffer is not passed
                                        // on and nothing is drawn for this bind.
                                        if (renderManager != null && renderManager.getPavedRect() != null
                                                && gl_view.getHeight() != 0 && gl_view.getWidth() != 0) {
                                            // Solo2 的上下裁边比例
                                            renderManager.getPavedRect().setCutPercent(0.001f);
                                            renderManager.getPavedRect().setRadioPercent(0.44f);

                                            // 展示的角度~
                                            renderManager.getPavedRect().setRangeAngle(180f);
                                            // 展示的触发~
                                            float distance = (float)gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f)/ 1224f * 0.83f;
                                            // Example: a 300 px high, 360 px wide view gives 300 *
                                            // 2.35 = 705, then 705 / (360 / 1080) = 2115, then
                                            // 2115 / 1224 * 0.83 ≈ 1.43.
                                            renderManager.getPavedRect().setDistance(distance);
                                            // Width and height are taken from the decoded Bitmap,
                                            // which must match the plane sizes built above.
                                            renderManager.addBuffer(resource.getWidth(), resource.getHeight(), output_y, output_u, output_v);
                                            gl_view.requestRender();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else if (mIsGetBitmap.get(item.getSec())) {
                    // The cached Bitmap is passed back through Glide so the same CustomTarget path
                    // delivers it; the unboxing above needs a flag entry for every cached key,
                    // which holds because both maps are written together.
                    Bitmap result = mBitmapCacheMap.get(item.getSec());
                    if (result != null) {
                        Glide.with(mContext)
                                .applyDefaultRequestOptions(RequestOptions.placeholderOf(null))
                                .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .asBitmap()
                                .load(result)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // This conversion and render block is the same as the one
                                        // in the download branch; a change to either must be made
                                        // in both.
                                        gl_view_container.setVisibility(View.VISIBLE);
                                        gl_view_container.bringToFront();
                                        byte[] input = transYuv(resource);
                                        if (input != null) {

                                            int i = 0;

                                            byte[] output_y = new byte[input.length * 2 / 3];
                                            byte[] output_u = new byte[input.length * 1 / 6];
                                            byte[] output_v = new byte[input.length * 1 / 6];
                                            for (i = 0; i < input.length; i++) {
                                                if (i < input.length * 2 / 3) {
                                                    output_y[i] = input[i];
                                                } else if (i < input.length * 2 / 3 + input.length / 6) {
                                                    output_u[i - input.length * 2 / 3] = input[i];
                                                } else {
                                                    output_v[i - input.length * 2 / 3 - input.length / 6] = input[i];
                                                }
                                            }

                                            if (renderManager != null && renderManager.getPavedRect() != null
                                                    && gl_view.getHeight() != 0 && gl_view.getWidth() != 0) {
                                                // Solo2 的上下裁边比例
                                                renderManager.getPavedRect().setCutPercent(0.001f);
                                                renderManager.getPavedRect().setRadioPercent(0.44f);

                                                // 展示的角度~
                                                renderManager.getPavedRect().setRangeAngle(180f);
                                                // 展示的触发~
                                                float distance = (float)gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f)/ 1224f * 0.83f;
                                                renderManager.getPavedRect().setDistance(distance);

                                                renderManager.addBuffer(resource.getWidth(), resource.getHeight(), output_y, output_u, output_v);
                                                gl_view.requestRender();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                } else {
                    // Reached when the cached entry is failBitmap; INVISIBLE keeps the GL area's
                    // space while the placeholder shows.
                    gl_view_container.setVisibility(View.INVISIBLE);
                    mImgNoJpg.setVisibility(View.VISIBLE);
                }
            } else {
                // FIT_XY stretches the loaded image to the view bounds after the transforms below
                // are applied.
                mImgJpg.setVisibility(View.VISIBLE);
                mImgJpg.setScaleType(ImageView.ScaleType.FIT_XY);
                // Types 39 and 45 skip CenterCrop and only get the 10 px rounded corners; all
                // other types are centre-cropped first.
                if (item.getEventType() != 39
                        && item.getEventType() != 45) {
                    RequestOptions requestOptions = new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(10));
                    // The URL as signature ties Glide's disk and memory cache entries to that
                    // exact URL.
                    ObjectKey signature = new ObjectKey(item.getImageUrl());
                    Glide.with(mContext)
                            .asBitmap()
                            .timeout(10000)
                            .load(item.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // The failed image slot stays INVISIBLE while the placeholder
                                    // takes its place.
                                    mImgJpg.setVisibility(View.INVISIBLE);
                                    mImgNoJpg.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .apply(requestOptions)
                            .signature(signature)
                            .into(mImgJpg);
                } else {
                    RequestOptions requestOptions = new RequestOptions()
                            .transforms(new RoundedCorners(10));
                    ObjectKey signature = new ObjectKey(item.getImageUrl());
                    Glide.with(mContext)
                            .asBitmap()
                            .timeout(10000)
                            .load(item.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    mImgJpg.setVisibility(View.INVISIBLE);
                                    mImgNoJpg.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .apply(requestOptions)
                            .signature(signature)
                            .into(mImgJpg);
                }
            }
        }
    }

    /**
     * Converts an ARGB Bitmap into one I420 byte array: a Y plane of w*h bytes, then Cb, then Cr,
     * each w*h/4 bytes, with one chroma sample taken from the top-left pixel of each 2x2 block.
     * Any exception is printed and null is returned.
     */
    private byte[] transYuv(Bitmap srcBitmap) {
        try {

            int inputWidth = srcBitmap.getWidth();
            int inputHeight = srcBitmap.getHeight();

            // Holds one int per pixel, so a 1920x960 bitmap needs 1,843,200 ints alongside the
            // output array.
            int[] argb = new int[inputWidth * inputHeight];

            srcBitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

            int requiredWidth = inputWidth;
            int requiredHeight = inputHeight;

            // for now we assume "yuv420p"
            int byteLength = requiredWidth * requiredHeight
                    + (requiredWidth * requiredHeight / 2);
            // Example: a 4x2 bitmap gives 8 + 8/2 = 12 bytes.
            byte[] yuv = new byte[byteLength];

            byte[] data = yuv;
            int width = requiredWidth;
            int height = requiredHeight;

            int a, r, g, b, y, cb, cr;

            // Cb writes start right after the Y plane, and Cr writes start a quarter plane later;
            // for 4x2 these are indexes 8 and 10.
            int bytesWritten1 = width * height;
            int bytesWritten2 = (width * height) * 5 / 4;

            int k = 0;

            for (int line = 0; line < height; ++line) {
                for (int column = 0; column < width; ++column) {
                    // Integer RGB-to-YUV coefficients with clamping to 0–255. Pure white
                    // (255,255,255) gives y = ((220 * 255 + 128) >> 8) + 16 = 235 and cb = cr =
                    // 128; pure black gives y = 16.
                    a = ((argb[k] & 0xff000000) >> 24);
                    r = ((argb[k] & 0x00ff0000) >> 16);
                    g = ((argb[k] & 0x0000ff00) >> 8);
                    b = ((argb[k] & 0x000000ff) >> 0);

                    // well known RGB to YUV algorithm
                    y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    cb = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    cr = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                    // Each pixel writes its Y value at its own index k, since k runs row by row
                    // through the pixels.
                    data[k] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                    // I420 has a subsampling of 4:2:0
                    if (line % 2 == 0 && column % 2 == 0) {
                        // Y0 Cb Cr
                        data[bytesWritten1++] = (byte) ((cb < 0) ? 0
                                : ((cb > 255) ? 255 : cb));
                        // Written only on even rows and even columns, so a 4x2 bitmap yields two
                        // Cb and two Cr samples.
                        data[bytesWritten2++] = (byte) ((cr < 0) ? 0
                                : ((cr > 255) ? 255 : cr));

                    }
                    k++;
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The application context must be MyBradeTroGlobalVariable or the cast throws; that object
     * supplies the language, time offset and screen width used elsewhere.
     */
    public LiveEventListAdapter(Context context, ArrayList<EventListItem> list, MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
        mContext = context;
        mItems = list;
        mBradeTroType = type;
        selected_id = -1;
        mListCountItem = new ArrayList<>();

        gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
        String web_language = gData.getLanguageWeb();
        if (web_language.equals("jp") ||
                web_language.equals("tc")) {
            // Language codes "jp" and "tc" use a pattern with no space between month and day; any
            // other code uses "MMM dd". Both use the device's default locale.
            month_date = new SimpleDateFormat("MMMdd, HH:mm:ss", java.util.Locale.getDefault());
        } else {
            month_date = new SimpleDateFormat("MMM dd, HH:mm:ss", java.util.Locale.getDefault());
        }

        // solo2 or ring2 , setup cache
        mIsGetBitmap = new ArrayMap<>();
        // The cache may fill half the maximum heap, in kilobytes. Example: a 256 MB heap gives a
        // 131072 KB cache; a 1920x960 ARGB_8888 bitmap is 7200 KB, so about 18 fit.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 2;
        mBitmapCacheMap = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        // Each cache entry holding this bitmap counts its full size toward the LRU limit, even
        // though all such entries share one object.
        failBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_none);
    }

    /**
     * Keeps the caller's list object and sorts it in place, so the caller sees the new order.
     * String.compareTo matches numeric order only while all seconds strings have the same digit
     * count.
     */
    public void setData(ArrayList<EventListItem> list) {
        mItems = list;

        Collections.sort(mItems, new Comparator<EventListItem>() {
            @Override
            public int compare(EventListItem o1, EventListItem o2) {
                return (o1.getSec().compareTo(o2.getSec()));
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which may be the caller's own, and re-sorts it; earlier
     * positions, including selected_id, may then refer to different items.
     */
    public void addData(ArrayList<EventListItem> list) {
        mItems.addAll(list);

        Collections.sort(mItems, new Comparator<EventListItem>() {
            @Override
            public int compare(EventListItem o1, EventListItem o2) {
                return (o1.getSec().compareTo(o2.getSec()));
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes by the caller affect the adapter without a notify.
     */
    public ArrayList<EventListItem> getData() {
        return mItems;
    }

    /**
     * Each cell is forced to one third of the stored screen width, whatever width the layout file
     * gives.
     */
    @Override
    public LiveEventListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_event_list, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = gData.getScreenWidth() / 3;
        view.setLayoutParams(params);
        return new LiveEventListHolder(view);
    }

    /**
     * The holder receives the item and its position at bind time; click handling and highlight
     * both use that position.
     */
    @Override
    public void onBindViewHolder(final LiveEventListHolder holder, final int position) {
        // set data
        holder.setItemViewData(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only stores the value; the caller must refresh the adapter for the highlight to move.
     */
    public void setSelected_id(int id) {
        selected_id = id;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Takes milliseconds and returns the index of the item closest in seconds, assuming the list
     * is sorted ascending. It returns 0 when the list is empty or the time is at or before the
     * first item.
     */
    public int setScrollPosition(long dateSec) {
        // by date time and current data, set position for scrolling, return position id
        if (mItems.isEmpty()) {
            return 0;
        }
        // Example: 240000 ms becomes 240 s.
        long standardTime = dateSec / 1000;
        if (standardTime <= Long.parseLong(mItems.get(0).getSec())) {
            return 0;
        }
        mListCountItem.clear();
        // Walks back from the newest item, recording each item's distance until the first item at
        // or before the target. The loop always stops by index 0, because the first item is
        // earlier than the target here.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            // get diff of data and current time
            long tmpInterval = Long.parseLong(mItems.get(i).getSec()) - standardTime;
            mListCountItem.add(new EventListCountItem(tmpInterval, i));
            if (tmpInterval <= 0) {
                break;
            }
        }
        if (mListCountItem.size() == 1) {
            return mListCountItem.get(0).getId();
        } else if (mListCountItem.size() >= 2) {
            // Compares the item at or before the target with the one just after it, and a tie
            // picks the earlier one. Example: secs 100, 200, 300 with target 240 give distances 60
            // and -40, so index 1 is returned. A target of 260 gives 40 and -60, so index 2 is
            // returned. A target of 250 gives 50 and -50, so index 1 is returned.
            if (Math.abs(mListCountItem.get(mListCountItem.size() - 1).getTime()) > Math.abs(mListCountItem.get(mListCountItem.size() - 2).getTime())) {
                return mListCountItem.get(mListCountItem.size() - 2).getId();
            } else {
                return mListCountItem.get(mListCountItem.size() - 1).getId();
            }
        } else {
            return 0;
        }
    }
}
