/*
 * Runs one HTTP POST off the UI thread and delivers the response to a Callback on the UI thread.
 * Two flags fixed at construction choose whether it arrives as a string, the raw response or
 * parsed JSON. executeByManager registers the task with AsyncTaskManager. The post-execute and
 * cancel paths both report that id back and clear the callback, so it fires at most once. A null
 * result becomes onFail(false), and cancellation becomes onFail(true).
 */
package com.bradetro.shared.web.task;

import android.os.AsyncTask;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.util.UUID;

import org.apache.http.client.methods.HttpPost;

public class HttpPostCallbackAsyncTask extends AsyncTask<String, Void, Object> {

    private HttpPost mHttpPost;

    private HttpClientManager mMgr;

    /**
     * Raw type: the result reaches onComplete unchecked, so the caller's T must match what the
     * selected HttpClientManager method returns.
     */
    private Callback mCallback;

    private boolean mShouldGetRaw;
    /**
     * Set only by the four-argument constructor; when true it takes precedence over mShouldGetRaw.
     */
    private boolean mGetString;
    private UUID mId;

    public interface Callback<T> {
        void onComplete(T result);
        void onFail(boolean isCancelled);
    }

    public HttpPostCallbackAsyncTask(HttpPost httpPost, boolean shouldGetRaw, Callback<?> callback) {
        mHttpPost = httpPost;
        mMgr = HttpClientManager.getInstance();
        mCallback = callback;
        mShouldGetRaw = shouldGetRaw;
    }

    public HttpPostCallbackAsyncTask(String url, boolean shouldGetRaw, Callback<?> callback) {
        this(new HttpPost(url), shouldGetRaw, callback);
    }

    public HttpPostCallbackAsyncTask(HttpPost httpPost, Callback<?> callback) {
        this(httpPost, false, callback);
    }

    public HttpPostCallbackAsyncTask(HttpPost httpPost, boolean shouldGetRaw, boolean shouldGetString, Callback<?> callback) {
        this(httpPost, shouldGetRaw, callback);
        mGetString = shouldGetString;
    }

    public HttpPostCallbackAsyncTask(String url, Callback<?> callback) {
        this(new HttpPost(url), false, callback);
    }

    public UUID executeByManager() {
        mId = AsyncTaskManager.execute(this);
        this.execute();
        return mId;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (isCancelled()) return null;

        // The order matters: with shouldGetRaw=true and shouldGetString=true the string form is
        // returned, and JSON is the fallback only when both flags are false.
        if (mGetString) {
            return mMgr.getStringFromHttpPost(mHttpPost);
        }
        if (mShouldGetRaw) {
            return mMgr.getRawFromHttpPost(mHttpPost);
        }

        return mMgr.getJsonFromHttpPost(mHttpPost);
    }

    @Override
    protected void onPostExecute(Object result) {
        DBLog.d("DevDebug", "HttpPostCallbackAsyncTask onPostExecute");

        if (mCallback == null) {
            DBLog.d("DevDebug", "mCallback == null");
            return;
        }

        if (isCancelled()) {
            if (mId != null) AsyncTaskManager.notifyFinish(mId);
            mCallback.onFail(true);
            mCallback = null;
            return;
        }

        if (result == null) {
            mCallback.onFail(false);
        } else {
            mCallback.onComplete(result);
        }
        if (mId != null) AsyncTaskManager.notifyFinish(mId);
        mCallback = null;
    }

    @Override
    protected void onCancelled(Object o) {
        DBLog.d("DevDebug", "HttpPostCallbackAsyncTask onCancelled");
        if (mId != null) AsyncTaskManager.notifyFinish(mId);
        if (mCallback != null) mCallback.onFail(true);
        mCallback = null;
    }
}
