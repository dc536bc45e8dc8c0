/*
 * Picasso transformation that copies each loaded bitmap and stamps a semi-transparent watermark in
 * its top-left corner. The watermark is scaled to a fixed fraction of the image width, so it keeps
 * its proportion on any image size.
 */
package com.bradetro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;


public class WatermarkTransformation implements Transformation {
    private String TAG = "WatermarkTransformation";
    private Context mContext;
    private String waterMark;
    private Bitmap mutableBitmap;

    private Matrix matrix;
    private Paint paint;
    private RectF rect;
    private float scale;

    public WatermarkTransformation(Context context, Bitmap bitmap) {
        mContext = context;
        mutableBitmap = bitmap;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Works on a mutable ARGB_8888 copy, because a Canvas can only draw onto a mutable bitmap.
        Bitmap mutableBitmap2 = source.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(mutableBitmap2);

        final int viewWidth = source.getWidth();
        final BitmapFactory.Options optionsForModificationOnly = new BitmapFactory.Options();
        // Turns off density scaling so the decoded watermark keeps its native pixel size and the
        // scale below is computed from real pixels.
        optionsForModificationOnly.inScaled = false;
        Bitmap mutableBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.icon_watermark_new, optionsForModificationOnly);

        float watermarkSize = 0.15f;
        // Makes the watermark 15% of the image width: for a 1000 px wide image and a 300 px wide
        // watermark, the scale is 0.5 and the mark is drawn 150 px wide.
        final float scale = viewWidth * watermarkSize / mutableBitmap.getWidth();
        matrix = new Matrix();
        matrix.postScale(scale, scale);

        rect = new RectF(0.f, 0.f, mutableBitmap.getWidth(), mutableBitmap.getHeight());
        matrix.mapRect(rect);

        // Applied after the scale, so the 10 px offset from the corner stays the same whatever the
        // scale.
        matrix.postTranslate(10, 10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Alpha 150 out of 255 leaves the image visible through the mark.
        paint.setAlpha(150);
        canvas.drawBitmap(mutableBitmap, matrix, paint);
        mutableBitmap.recycle();
        // Picasso expects the source to be recycled when transform returns a different bitmap.
        source.recycle();
        return mutableBitmap2;


    }

    @Override
    public String key() {
        return "WaterMarkTransformation-" + waterMark;
    }
}
