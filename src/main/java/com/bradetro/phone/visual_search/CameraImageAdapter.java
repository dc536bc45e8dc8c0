/*
 * Shows a RecyclerView list of camera snapshot entries, each with a picture, an overlay icon and a
 * local date and time, and passes taps to a registered listener. onBindViewHolder hands each entry
 * to CameraImageHolder.setCameraImageData, which picks one of two display paths from the device
 * type given at construction. For three listed types the picture is fetched by Glide as a bitmap,
 * converted to I420 by transYuv and conver_argb_to_i420, split into planes and fed to a per-holder
 * panoramic OpenGL renderer. For any other type Glide loads it straight into an image view. In
 * both paths, Glide listener callbacks switch the visibility of the placeholder, the picture and
 * the overlay icons.
 */
package com.bradetro.phone.visual_search;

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
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.ListImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.CameraImageHolder>{
    /**
     * Replaced as a whole by setCameraImageDataList. getItemCount and onBindViewHolder read
     * whatever list is stored here at the time.
     */
    private ArrayList<CameraImageData> mCameraImageDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same display path.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Built once in the constructor and passed as the signature of every Glide request, so cached
     * entries differ only by URL.
     */
    private Key glideKey;


    public CameraImageAdapter(Context pContext, MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType)
    {
        mContext = pContext;
        mBradeTroType = bradeTroType;

        glideKey = new ObjectKey(0);
    }

    @NonNull
    @Override
    public CameraImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_visual_search_item_new, parent, false);
        return new CameraImageHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull final CameraImageHolder holder, int position) {
        DBLog.d("CameraImageAdapter", "[onBindViewHolder] position = " + position);

        final CameraImageData data = mCameraImageDataList.get(position);
        holder.setCameraImageData(data);
        // A fresh listener is set on every bind so that it captures this position's data.
        // mOnItemClickListener is read at click time, so a listener registered after binding is
        // still used, and a tap does nothing while it is null.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(view, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCameraImageDataList.size();
    }

    public void setCameraImageDataList(ArrayList<CameraImageData> pCameraImageDataList)
    {
        // The caller's list is stored as is, not copied, and no change notification is sent from
        // here.
        mCameraImageDataList = pCameraImageDataList;
    }

    public void setOnItemClickListener(OnItemClickListener pOnItemClickListener)
    {
        this.mOnItemClickListener = pOnItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View pView, CameraImageData pData);
    }

    /**
     * Holds one row's views. In the panoramic path it also keeps the GL renderer and the pending
     * Glide target, which persist across rebinds of the same holder.
     */
    public class CameraImageHolder extends RecyclerView.ViewHolder
    {
        private GLSurfaceView          gl_view;
        private LangTao180RenderMgr    renderManager;
        private LinearLayout           mMainLayout;
        private TextView               mTextDate;
        private TextView               mTextTime;
        private ListImgView mImageCamera;
        private ImageView              mImagePlay;
        private ImageView              mImageZoom;
        private ImageView              mImageNone;
        private RelativeLayout        gl_view_container;
        private CameraImageData        mCameraImageData;
        private TimeZone               mTimeZone;
        /**
         * Target of this holder's latest panoramic request, kept so that the next bind can cancel
         * it.
         */
        private CustomTarget<Bitmap>   mGlTarget;


        public CameraImageHolder(View pView)
        {
            super(pView);
            mMainLayout = pView.findViewById(R.id.layout_camera_image_item);
            mTextDate = pView.findViewById(R.id.text_date);
            mTextTime = pView.findViewById(R.id.text_time);
            mImageCamera = pView.findViewById(R.id.image_camera);
            mImagePlay = pView.findViewById(R.id.image_play);
            mImageZoom = pView.findViewById(R.id.image_zoom);
            mImageNone = pView.findViewById(R.id.image_none);
            gl_view_container=pView.findViewById(R.id.gl_view_container);
        }

        /**
         * Null data leaves the row as it was. Otherwise both overlay icons start hidden and the
         * placeholder shown, and they change only when the URL is non-empty.
         */
        public void setCameraImageData(CameraImageData pData)
        {
            if (pData != null) {
                mCameraImageData = pData;
                mImageZoom.setVisibility(View.INVISIBLE);
                mImagePlay.setVisibility(View.INVISIBLE);
                mImageNone.setVisibility(View.VISIBLE);


                String imageURLPath = pData.getImageURL();
                // Cancels this holder's earlier bitmap request before the row is reused, so a slow
                // download for a previous entry cannot reach this row's renderer.
                if (mGlTarget != null) Glide.with(mContext).clear(mGlTarget);
                if (!imageURLPath.isEmpty()) {
                    if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2||
                            mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2||
                            mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3){
                        // The previous bind's GLSurfaceView is dropped and a new one built, while
                        // the renderer object is created once per holder and reused.
                        gl_view_container.removeAllViews();
                        if (renderManager==null){
                            renderManager= new LangTao180RenderMgr();
                        }
                        renderManager.setRenderMode(181);

                        gl_view = new GLSurfaceView(mContext);
                        // GLSurfaceView needs the ES client version set before setRenderer; 2
                        // selects OpenGL ES 2.0.
                        gl_view.setEGLContextClientVersion(2);
                        gl_view.setRenderer(renderManager);
                        // With this mode a frame is drawn only on requestRender, which is called
                        // after each buffer is added.
                        gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        gl_view.onResume();
                        gl_view_container.addView(gl_view);
                        //创建全景球，做环视播放
                        Glide.with(mContext)
                                .asBitmap()
                                .timeout(10000)
                                .load(imageURLPath)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        // On failure the GL container is hidden and the
                                        // placeholder shown. Returning false leaves Glide's normal
                                        // failure handling in place.
                                        gl_view_container.setVisibility(View.INVISIBLE);
                                        mImageNone.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                        // Raising the container puts the panorama above the plain
                                        // image view in the row. Returning false lets the bitmap
                                        // still be delivered to the target below.
                                        gl_view_container.setVisibility(View.VISIBLE);
                                        gl_view_container.bringToFront();
                                        mImageNone.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                })
                                .signature(glideKey)
                                .into(mGlTarget = new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // transYuv returns null when conversion throws, and then
                                        // nothing is drawn.
                                        byte[] yuv = transYuv(resource);
                                        if (yuv != null) {
                                            // Splits the I420 buffer into its planes, with Y
                                            // taking 2/3 and U and V 1/6 each. For a 4x2 bitmap
                                            // the 12 bytes split as Y 0..7, U 8..9 and V 10..11.
                                            byte[] bytesY = new byte[yuv.length * 2 / 3];
                                            byte[] bytesU = new byte[yuv.length * 1 / 6];
                                            byte[] bytesV = new byte[yuv.length * 1 / 6];
                                            for (int i = 0; i < yuv.length; i++) {
                                                if (i < bytesY.length) {
                                                    bytesY[i] = yuv[i];
                                                } else if (i < bytesY.length + bytesU.length) {
                                                    bytesU[i - bytesY.length] = yuv[i];
                                                } else {
                                                    bytesV[i - (bytesY.length + bytesU.length)] = yuv[i];
                                                }
                                            }
                                            // The renderer is configured and fed only when it
                                            // exposes a paved rect; otherwise the converted bitmap
                                            // is not used.
                                            if ((renderManager != null) && (renderManager.getPavedRect() != null)) {
                                                renderManager.getPavedRect().setCutPercent(0.0010f);
                                                //大圆的半径比列
                                                renderManager.getPavedRect().setRadioPercent(0.44f);
                                                //大圆的范围
                                                renderManager.getPavedRect().setRangeAngle(180.0f);
                                                // Computed from gl_view's pixel size at the moment
                                                // the bitmap arrives, not at bind time.
                                                float fZoomRatio = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224 * 0.81f;
                                                //镜头的缩放比列
                                                renderManager.getPavedRect().setDistance(fZoomRatio);
                                                // The bitmap's dimensions travel with the planes so
                                                // that the renderer can lay them out.
                                                renderManager.addBuffer(resource.getWidth(), resource.getHeight(), bytesY, bytesU, bytesV);
                                                gl_view.requestRender();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }else {
                        // Hides the container, which may still hold a GLSurfaceView from an
                        // earlier bind of this holder.
                        gl_view_container.setVisibility(View.INVISIBLE);
                        // Loading into mImageCamera lets Glide cancel any earlier request on that
                        // same view when the holder is reused.
                        Glide.with(mContext)
                                .asBitmap()
                                .timeout(10000)
                                .load(imageURLPath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存原样的图片到本地衡文件夹中去
                                .skipMemoryCache(true)//true只允许在磁盘中保留图片,false不保留
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                                        mImageCamera.setVisibility(View.INVISIBLE);
                                        mImageNone.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        mImageCamera.setVisibility(View.VISIBLE);
                                        mImageNone.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                })
                                .signature(glideKey)
                                .into(mImageCamera);
                    }
                    // The entry is marked available as soon as a load is started, before it
                    // succeeds or fails.
                    mCameraImageData.setIsAvailable(true);
                    int type = mCameraImageData.getType();
                    // An hour entry shows the zoom icon and a minute entry shows the play icon.
                    // Any other type, including -1, keeps both icons hidden. In the two named
                    // cases the placeholder is hidden before the load ends, and a failure listener
                    // shows it again.
                    switch (type) {
                        case CameraImageData.TYPE_HOUR_LIST: {
                            mImagePlay.setVisibility(View.INVISIBLE);
                            mImageZoom.setVisibility(View.VISIBLE);
                            mImageZoom.bringToFront();
                            mImageNone.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case CameraImageData.TYPE_MINUTE_LIST: {
                            mImageZoom.setVisibility(View.INVISIBLE);
                            mImagePlay.setVisibility(View.VISIBLE);
                            mImagePlay.bringToFront();
                            mImageNone.setVisibility(View.INVISIBLE);
                            break;
                        }

                        default:
                            break;
                    }
                }

                // -1 in either field means no time is known, and the date and time text is
                // cleared.
                if (mCameraImageData.getTimeOffset() != -1 && mCameraImageData.getStartTimeForMsec() != -1) {
                    // The offset is in seconds and setRawOffset takes milliseconds. For example,
                    // an offset of 3600 becomes 3,600,000 ms, so a start time of 0 formats as
                    // 01/01/1970 and 01:00.
                    mTimeZone = TimeZone.getTimeZone("UTC");
                    mTimeZone.setRawOffset((mCameraImageData.getTimeOffset() * 1000));
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    sdfDate.setTimeZone(mTimeZone);
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    sdfTime.setTimeZone(mTimeZone);
                    mTextDate.setText(sdfDate.format(mCameraImageData.getStartTimeForMsec()));
                    mTextTime.setText(sdfTime.format(mCameraImageData.getStartTimeForMsec()));
                } else {
                    mTextDate.setText("");
                    mTextTime.setText("");
                }
            }
        }

        public void setOnClickListener(View.OnClickListener pOnClickListener)
        {
            // The whole row layout, not any single image, receives the tap.
            mMainLayout.setOnClickListener(pOnClickListener);
        }
    }

    /**
     * Copies every pixel into an int array, one ARGB value each, and allocates width*height*3/2
     * bytes for I420. Any exception is printed and null is returned.
     */
    private byte[] transYuv(Bitmap argb) {
        try {
            int inputWidth = argb.getWidth();
            int inputHeight = argb.getHeight();
            int[] argbs = new int[inputWidth * inputHeight];
            argb.getPixels(argbs, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            byte[] i420 = new byte[inputWidth * inputHeight * 3 / 2];
            return conver_argb_to_i420(i420, argbs, inputWidth, inputHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes one Y byte per pixel, and one U byte and one V byte per 2x2 block taken from its
     * top-left pixel. The Y plane starts at 0, U at frameSize and V at frameSize*5/4. For an
     * even-sized 4x2 frame, frameSize is 8, so U fills 8..9 and V fills 10..11.
     */
    private byte[] conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        int frameSize = width * height;
        int uIndex = frameSize;
        int vIndex = frameSize * 5 / 4;
        int yIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The alpha byte is discarded.
                int R = (argb[j * width + i] & 0xFF0000) >> 16;
                int G = (argb[j * width + i] & 0xFF00) >> 8;
                int B = (argb[j * width + i] & 0xFF) >> 0;

                // Fixed-point conversion in which coefficients are scaled by 256, +128 rounds
                // before the shift, and 16 or 128 is then added. For white (255,255,255), Y =
                // ((220*255+128)>>8)+16 = 219+16 = 235 and U = (128>>8)+128 = 128.
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Clamped to 0..255 before the byte cast so that out-of-range sums do not wrap.
                i420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && i % 2 == 0) {
                    i420[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    i420[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
            }
        }
        return i420;
    }
}
