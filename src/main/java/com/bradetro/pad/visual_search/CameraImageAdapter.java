/*
 * Binds a list of CameraImageData items to RecyclerView rows that show a snapshot image with its
 * local date and time, plus a zoom or play badge chosen by the item's type. For the device types
 * BRADETRO_RING_2 and BRADETRO_SOLO_2, each row builds a GLSurfaceView driven by a
 * LangTao180RenderMgr. It loads the image as a Bitmap through Glide, converts it to an I420 buffer
 * with transYuv, splits that into Y, U and V planes and hands them to the renderer. Every other
 * type loads the image straight into a ListImgView. Row taps go to an optional OnItemClickListener
 * together with the bound item.
 */
package com.bradetro.pad.visual_search;

import android.content.Context;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.ListImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the item list by reference; setCameraImageDataList swaps it without notifying the
 * RecyclerView, so callers must trigger a refresh themselves.
 */
public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.CameraImageHolder>
{
    private ArrayList<CameraImageData> mCameraImageDataList = new ArrayList<>();

    private Context mContext;
    /**
     * Glide signature shared by every request. It is created once as ObjectKey(0), so it adds the
     * same fixed part to every cache key and never by itself forces a reload.
     */
    private Key     glideKey;
    /**
     * Device type fixed at construction; on each bind it decides whether rows render through
     * OpenGL or a plain image view.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    // Listener
    private OnItemClickListener mOnItemClickListener;

    public CameraImageAdapter(Context context, MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType)
    {
        super();

        mContext = context;
        mBradeTroType = bradeTroType;
        glideKey = new ObjectKey(0);
    }

    /**
     * Each row inflates pad_visual_search_item_new without attaching it, because the RecyclerView
     * attaches the returned view itself.
     */
    @NonNull
    @Override
    public CameraImageAdapter.CameraImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_visual_search_item_new, parent, false);
        return new CameraImageAdapter.CameraImageHolder(view);
    }

    /**
     * The click listener captures the item bound at this moment and reads mOnItemClickListener
     * only when tapped. A listener set after binding therefore still receives clicks, and each tap
     * reports that row's data.
     */
    @Override
    public void onBindViewHolder(@NonNull CameraImageHolder holder, int position)
    {
        final CameraImageData data = mCameraImageDataList.get(position);
        holder.setCameraImageData(data);
        holder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, data);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mCameraImageDataList.size();
    }

    public void setCameraImageDataList(ArrayList<CameraImageData> list)
    {
        mCameraImageDataList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    /**
     * Non-static inner class, so it can use the adapter's context, device type, Glide key and
     * transYuv. Each holder keeps its own renderer and Glide target across rebinds.
     */
    public class CameraImageHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mMainLayout;
        private TextView     mTextDate;
        private TextView     mTextTime;
        private ListImgView mImageCamera;
        private ImageView    mImagePlay;
        private ImageView    mImageZoom;
        private ImageView    mImageNone;

        private RelativeLayout gl_view_container;
        /**
         * Created lazily on the first GL bind and reused for every later bind of this holder,
         * while the GLSurfaceView around it is rebuilt each time.
         */
        private LangTao180RenderMgr renderManager;
        private GLSurfaceView gl_view;
        /**
         * Last Glide target used on the GL path; kept so the next bind can cancel it before
         * starting a new load into a recycled row.
         */
        private CustomTarget<Bitmap> mGlTarget;

        private TimeZone mTimeZone;
        private CameraImageData mCameraImageData;

        public CameraImageHolder(@NonNull View itemView)
        {
            super(itemView);

            mMainLayout = (LinearLayout) itemView.findViewById(R.id.layout_camera_image_item);
            mTextDate = (TextView) itemView.findViewById(R.id.text_date);
            mTextTime = (TextView) itemView.findViewById(R.id.text_time);
            mImageCamera = (ListImgView) itemView.findViewById(R.id.image_camera);
            mImagePlay = (ImageView) itemView.findViewById(R.id.image_play);
            mImageZoom = (ImageView) itemView.findViewById(R.id.image_zoom);
            mImageNone = (ImageView) itemView.findViewById(R.id.image_none);

            gl_view_container = itemView.findViewById(R.id.gl_view_container);
        }

        /**
         * A null item leaves the row untouched. Otherwise the overlays are reset to the "no image"
         * state first, because holders are recycled and the loaders and type switch below only
         * turn on what they need.
         */
        public void setCameraImageData(CameraImageData data)
        {
            if(data != null)
            {
                mCameraImageData = data;

                mImageZoom.setVisibility(View.INVISIBLE);
                mImagePlay.setVisibility(View.INVISIBLE);
                mImageNone.setVisibility(View.VISIBLE);

                // Image
                String imaeURL = data.getImageURL();
                // Clearing the previous target cancels an in-flight GL load, so a bitmap requested
                // for an earlier item cannot reach this row's renderer. The image-view path needs
                // no such step because Glide cancels the prior request when loading into the same
                // view.
                if(mGlTarget != null) { Glide.with(mContext).clear(mGlTarget); }
                if(!imaeURL.isEmpty())
                {
                    // Only these two device types take the OpenGL path; every other type,
                    // including null, uses the plain image-view branch.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)
                    {
                        // Any GLSurfaceView from an earlier bind is removed before a fresh one is
                        // added, so the container holds at most one surface.
                        gl_view_container.removeAllViews();

                        if(renderManager == null){ renderManager = new LangTao180RenderMgr(); }
                        renderManager.setRenderMode(181);

                        gl_view= new GLSurfaceView(mContext);
                        // The EGL client version has to be set before setRenderer, as
                        // GLSurfaceView requires. With RENDERMODE_WHEN_DIRTY a frame is drawn only
                        // when requestRender is called after a buffer arrives.
                        gl_view.setEGLContextClientVersion(2);
                        gl_view.setRenderer(renderManager);
                        gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                        gl_view.onResume();
                        gl_view_container.addView(gl_view);

                        // The memory cache is skipped and only the decoded resource is kept on
                        // disk. A failure or the 10000 ms timeout ends in onLoadFailed, which
                        // hides the GL container and shows the placeholder. Both callbacks return
                        // false so Glide still delivers the result to the custom target below.
                        Glide.with(mContext).asBitmap().timeout(10000).load(imaeURL)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .listener(new RequestListener<Bitmap>()
                                {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                                    {
                                        gl_view_container.setVisibility(View.INVISIBLE);
                                        mImageNone.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                                    {
                                        gl_view_container.setVisibility(View.VISIBLE);
                                        gl_view_container.bringToFront();
                                        mImageNone.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                })
                                .signature(glideKey)
                                .into(mGlTarget = new CustomTarget<Bitmap>()
                                {
                                    // Receives the decoded bitmap. If conversion fails, transYuv
                                    // returns null and nothing is rendered, leaving whatever the
                                    // listener already made visible.
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                                    {
                                        byte[] data = transYuv(resource);
                                        if(data != null)
                                        {
                                            // I420 is two thirds luma and one sixth per chroma
                                            // plane. A 4x2 bitmap gives 12 bytes: Y takes indices
                                            // 0 to 7, U takes 8 and 9, and V takes 10 and 11.
                                            int ylen = data.length * 2 / 3;
                                            int ulen = data.length * 1 / 6;
                                            byte[] yoffset = new byte[ylen];
                                            byte[] uoffset = new byte[ulen];
                                            byte[] voffset = new byte[data.length * 1 / 6];

                                            // split the I420 buffer into its Y, U and V planes
                                            for(int i = 0; i < data.length; i++)
                                            {
                                                if(i < ylen)
                                                {
                                                    yoffset[i] = data[i];
                                                }
                                                else
                                                {
                                                    if(i < ylen + ulen)
                                                    {
                                                        uoffset[i - ylen] = data[i];
                                                    }
                                                    else { voffset[i - (ylen+ulen)] = data[i]; }
                                                }
                                            }

                                            // The renderer's paved rect may not exist yet, in
                                            // which case this frame is dropped.
                                            if(renderManager != null && renderManager.getPavedRect() != null)
                                            {
                                                renderManager.getPavedRect().setCutPercent(0.001f);
                                                renderManager.getPavedRect().setRadioPercent(0.44f);
                                                renderManager.getPavedRect().setRangeAngle(180f);

                                                // The distance scales with the view's height and
                                                // with its width relative to 1080. For a 1080x600
                                                // view: 600 * 2.35 = 1410, divided by (1080 / 1080)
                                                // stays 1410, divided by 1224 ≈ 1.152, then times
                                                // 0.81 ≈ 0.933.
                                                float radio = (gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080f) / 1224;
                                                radio = radio * 0.81f;
                                                renderManager.getPavedRect().setDistance(radio);
                                                // The plane sizes passed here come from the same
                                                // bitmap that transYuv converted, so the width and
                                                // height match the buffer layout.
                                                renderManager.addBuffer(resource.getWidth(), resource.getHeight(),
                                                        yoffset, uoffset, voffset);
                                                gl_view.requestRender();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) { }
                                });
                    }
                    else
                    {
                        // The GL container is hidden so only mImageCamera and the placeholder take
                        // part in this branch.
                        gl_view_container.setVisibility(View.INVISIBLE);

                        // Unlike the GL branch, both the source and the decoded data may be cached
                        // on disk. The listener only toggles visibility and returns false, so
                        // Glide still sets the bitmap on mImageCamera.
                        Glide.with(mContext).asBitmap().timeout(10000).load(imaeURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Bitmap>()
                            {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                                {
                                    mImageCamera.setVisibility(View.INVISIBLE);
                                    mImageNone.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                                {
                                    mImageCamera.setVisibility(View.VISIBLE);
                                    mImageNone.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .signature(glideKey)
                            .into(mImageCamera);
                    }

                    // The item is marked available as soon as it has a non-empty URL, before
                    // either load finishes, and stays so even if the load later fails.
                    mCameraImageData.setIsAvailable(true);

                    // Types other than the hour and minute lists keep the reset state, with both
                    // badges hidden and the placeholder shown.
                    switch(data.getType())
                    {
                        case CameraImageData.TYPE_HOUR_LIST:
                        {
                            mImagePlay.setVisibility(View.INVISIBLE);
                            mImageZoom.setVisibility(View.VISIBLE);
                            mImageZoom.bringToFront();
                            mImageNone.setVisibility(View.INVISIBLE);
                        }break;

                        case CameraImageData.TYPE_MINUTE_LIST:
                        {
                            mImageZoom.setVisibility(View.INVISIBLE);
                            mImagePlay.setVisibility(View.VISIBLE);
                            mImagePlay.bringToFront();
                            mImageNone.setVisibility(View.INVISIBLE);
                        }break;
                    }
                }

                // -1 is CameraImageData's unset value. If either value is missing, the date and
                // time text are cleared.
                if(data.getTimeOffset() != -1 && data.getStartTimeForMsec() != -1)
                {
                    // Self - device time
                    mTimeZone = TimeZone.getTimeZone("UTC");
                    // The offset is in seconds and the raw offset in milliseconds, so an offset of
                    // 7200 shifts both text fields two hours ahead of UTC. Starting from the UTC
                    // zone means no daylight-saving rules are applied.
                    mTimeZone.setRawOffset(data.getTimeOffset() * 1000);

                    // Date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    dateFormat.setTimeZone(mTimeZone);

                    // Time
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);

                    // Both formatters take the same millisecond start time, so the date and the
                    // HH:mm text describe one instant in the device's zone.
                    mTextDate.setText(dateFormat.format(data.getStartTimeForMsec()));
                    mTextTime.setText(timeFormat.format(data.getStartTimeForMsec()));
                }
                else
                {
                    mTextDate.setText("");
                    mTextTime.setText("");
                }
            }
        }

        public void setOnClickListener(View.OnClickListener listener)
        {
            mMainLayout.setOnClickListener(listener);
        }
    }

    /**
     * Reads every pixel as a packed ARGB int and converts them into a width*height*3/2 byte
     * buffer. Any exception is printed and turned into null, which the caller checks before
     * rendering.
     */
    private byte[] transYuv(Bitmap bmp)
    {
        try
        {
            int inputWidth = bmp.getWidth();
            int inputHeight = bmp.getHeight();

            int[] argb = new int[inputWidth * inputHeight];
            bmp.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            // Sized for I420: a full luma plane plus two quarter-size chroma planes, e.g. 4x2
            // pixels give 8 + 2 + 2 = 12 bytes.
            byte[] data = new byte[inputWidth * inputHeight * 3 / 2];

            data = conver_argb_to_i420(data, argb, inputWidth, inputHeight);
            return data;
        }
        catch(Exception e) { e.printStackTrace(); }

        return null;
    }

    /**
     * Fills input in place and returns it. Luma is written for every pixel; chroma is taken from
     * the top-left pixel of each 2x2 block rather than averaged over the block.
     */
    private byte[] conver_argb_to_i420(byte[] input, int[] argb, int width, int height)
    {
        // header info sample
        //input => [uint8_t yValue][uint8_t yValue]... -- the size has(w*h)
        //input => [uint8_t uValue][uint8_t uValue]... -- the size has(w*h)/4
        //input => [uint8_t vValue][uint8_t vValue]... -- the size has(w*h)/4

        //argb => [0xFF000000][0xFFFFFFFF][0xFF000000][0xFFFFFFFF]...

        //yValue = ((66 * rValue + 129 * gValue + 25 * bValue + 128) >> 8) + 16
        //uValue = ((-38 * rValue -  74 * gValue + 112 * bValue + 128) >> 8) + 128
        //vValue = ((112 * rValue - 94 * gValue - 18 * bValue + 128) >> 8) + 128
        int frameSize = width * height;
        int yIndex = 0;
        // U starts right after the luma plane and V a quarter frame later; for 4x2 pixels U begins
        // at index 8 and V at index 10.
        int uIndex = frameSize;
        int vIndex = frameSize * 5/4;
        int rValue = 0, gValue = 0, bValue = 0;
        int x = 0, y = 0;
        for(y = 0; y < height; y++)
        {
            for(x = 0; x < width; x++)
            {
                // Alpha is dropped; only the red, green and blue bytes feed the formulas.
                rValue = (argb[x + (y * width)] & 0x00FF0000) >> 16;
                gValue = (argb[x + (y * width)] & 0x0000FF00) >> 8;
                bValue = (argb[x + (y * width)] & 0x000000FF) >> 0;

                // The shift by 8 divides by 256 after adding 128 for rounding. Pure white
                // (255,255,255) gives Y = (56228 >> 8) + 16 = 219 + 16 = 235, while U and V both
                // come out at 128.
                int yValue = ((66 * rValue + 129 * gValue + 25 * bValue + 128) >> 8) + 16;
                int uValue = ((-38 * rValue -  74 * gValue + 112 * bValue + 128) >> 8) + 128;
                int vValue = ((112 * rValue - 94 * gValue - 18 * bValue + 128) >> 8) + 128;

                // clamp to 0..255
                if(yValue < 0) yValue = 0;
                else if(yValue > 255) yValue = 255;
                input[yIndex++] = (byte)yValue;

                // Only even rows and even columns emit chroma, so each plane gets one sample per
                // 2x2 block. The chroma clamp sits inside this branch because the other pixels' U
                // and V values are discarded.
                if( y % 2 == 0 && x % 2 == 0 )
                {
                    if(uValue < 0) uValue = 0;
                    else if(uValue > 255) uValue = 255;
                    input[uIndex++] = (byte)uValue;
                    if(vValue < 0) vValue = 0;
                    else if(vValue > 255) vValue = 255;
                    input[vIndex++] = (byte)vValue;
                }
            }
        }
        return input;
    }


    /**
     * Callback that receives the tapped row's view and its bound item.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, CameraImageData data);
    }
}
