package com.bradetro.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

public class GoLiveFragment_2 extends Fragment
        implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private String mImageUrl;
    private boolean mGetJpg;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private MyBradeTroGlobalVariable mGlobalApplication;

    private ImageView mRingPlayImage;
    private View mViewLoading;

    /**
     * Loads the preview JPEG through Glide. The cache signature is renewed at most once a minute;
     * SOLO 2 / RING 2 cameras hand the bitmap to transYuv instead of showing it directly.
     */
    private void loadPreviewJpg() {
        long currentTime = System.currentTimeMillis() / 1000;
        ObjectKey objectKey;
        // Event-index loads use the fixed key 0, so they always hit the same cached entry whatever
        // the time, and they never advance the stored key time.
        if (mGlobalApplication.getIsEventIndex()) {
            objectKey = new ObjectKey(0);
        } else if (currentTime - mGlobalApplication.getMyBradeTroListGlideKeyTime() >= 60) {
            objectKey = new ObjectKey(currentTime);
            mGlobalApplication.setMyBradeTroListGlideKeyTime(currentTime);
        } else {
            objectKey = new ObjectKey(mGlobalApplication.getMyBradeTroListGlideKeyTime());
        }
        // The event-index flag is cleared on every call, so the fixed key applies to the next load
        // only.
        mGlobalApplication.setIsEventIndex(false);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            if (isAdded() && getActivity() != null) {
                String url = mImageUrl + "&ui=bradetro_list";
                // Only the decoded result is cached on disk and memory cache is skipped, so each
                // call decodes again unless the disk entry matches the key.
                Glide.with(getContext())
                        .asBitmap()
                        .load(url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .signature(objectKey)
                        .listener(new RequestListener<Bitmap>() {
                            // Both listener callbacks return false so Glide still delivers the
                            // result or failure to the target below.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                mRingPlayImage.setBackgroundColor(Color.parseColor("#EFEFEF"));
                                mGetJpg = false;
                                mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.text_black));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // mGetJpg is set before the target receives the bitmap, so it
                                // reads true by the time transYuv runs.
                                mGetJpg = true;
                                mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.transparentDark));
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // A failed load never reaches here, and this bitmap is not shown in
                        // mRingPlayImage.
                        transYuv(bitmap);
                    }
                });
            }
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(mImageUrl + "&ui=bradetro_list")
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(objectKey)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            mRingPlayImage.setBackgroundColor(Color.parseColor("#EFEFEF"));
                            mGetJpg = false;
                            mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.text_black));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            mGetJpg = true;
                            mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.transparentDark));
                            return false;
                        }
                    })
                    .into(mRingPlayImage);
        }
    }
}
