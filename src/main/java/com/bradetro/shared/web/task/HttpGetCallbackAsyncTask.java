/*
 * Runs one HTTP GET off the UI thread and hands the parsed JSON, or the raw response when asked,
 * to a Callback on the UI thread. The request is fixed at construction, and doInBackground ignores
 * its params and calls the shared HttpClientManager. executeByManager registers the task with
 * AsyncTaskManager before starting it. Both finishing paths report that id back and then drop the
 * callback, so each instance calls its callback at most once. A null result is reported as
 * onFail(false) and cancellation as onFail(true).
 */
package com.bradetro.shared.web.task;

import android.os.AsyncTask;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.util.UUID;

import org.apache.http.client.methods.HttpGet;

public class HttpGetCallbackAsyncTask extends AsyncTask<String, Void, Object> {

    private HttpGet mHttpGet;

    private HttpClientManager mMgr;

    /**
     * Raw type, so the result is handed over unchecked: the T a caller chooses must match what the
     * chosen HttpClientManager method returns, or the cast fails inside the caller's onComplete.
     */
    private Callback mCallback;

    private boolean mShouldGetRaw;

    /**
     * Null unless the task was started through executeByManager; while null, every notifyFinish
     * call is skipped.
     */
    private UUID mId;

    public interface Callback<T> {
        void onComplete(T result);
        void onFail(boolean isCancelled);
    }

    public HttpGetCallbackAsyncTask(HttpGet httpGet, boolean shouldGetRaw, Callback<?> callback) {
        mHttpGet = httpGet;
        mMgr = HttpClientManager.getInstance();
        mCallback = callback;
        mShouldGetRaw = shouldGetRaw;
    }

    public HttpGetCallbackAsyncTask(String url, boolean shouldGetRaw, Callback<?> callback) {
        this(new HttpGet(url), shouldGetRaw, callback);
    }

    public HttpGetCallbackAsyncTask(HttpGet httpGet, Callback<?> callback) {
        this(httpGet, false, callback);
    }

    public HttpGetCallbackAsyncTask(String url, Callback<?> callback) {
        this(new HttpGet(url), false, callback);
    }

    public UUID executeByManager() {
        mId = AsyncTaskManager.execute(this);
        this.execute();
        return mId;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (isCancelled()) return null;

        if (mShouldGetRaw) {
            return mMgr.getRawFromHttpGet(mHttpGet);
        } else {
            return mMgr.getJsonFromHttpGet(mHttpGet);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        DBLog.d("DevDebug", "HttpGetCallbackAsyncTask onPostExecute");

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
        DBLog.d("DevDebug", "HttpGetCallbackAsyncTask onCancelled");
        if (mId != null) AsyncTaskManager.notifyFinish(mId);
        if (mCallback != null) mCallback.onFail(true);
        mCallback = null;
    }
}
