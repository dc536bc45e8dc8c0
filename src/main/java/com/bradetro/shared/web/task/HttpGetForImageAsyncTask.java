/*
 * Downloads a bitmap with HttpClientManager off the UI thread and sets it on an ImageView once it
 * arrives. The view is held through a WeakReference, so a view that has been collected meanwhile
 * simply does not receive the image. When started through executeByManager, the task registers
 * with AsyncTaskManager and reports its id both on finishing and on cancellation.
 */
package com.bradetro.shared.web.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.http.client.methods.HttpGet;

public class HttpGetForImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private HttpGet mHttpGet;

    private HttpClientManager mMgr;

    private int mPosition;

    /**
     * Weak so that a pending download does not keep the view, and through it its Context, from
     * being collected.
     */
    private final WeakReference<ImageView> imageViewReference;

    private UUID mId;

    public HttpGetForImageAsyncTask (HttpGet httpGet, ImageView imageView) {
        this.mHttpGet = httpGet;
        this.mMgr = HttpClientManager.getInstance();
        imageViewReference = new WeakReference<>(imageView);
    }
    public HttpGetForImageAsyncTask (String url, ImageView imageView) {
        this.mHttpGet = new HttpGet(url);
        this.mMgr = HttpClientManager.getInstance();
        imageViewReference = new WeakReference<>(imageView);
    }

    public void executeByManager() {
        mId = AsyncTaskManager.execute(this);
        this.execute();
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        return mMgr.sendHttpGetForImage(mHttpGet);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if(isCancelled()) return;

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // A null bitmap is set as well, which clears the view's current image.
                imageView.setImageBitmap(bitmap);
            }
        }

        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

}
