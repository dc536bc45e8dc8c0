/*
 * Posts a request through HttpClientManager's string method and keeps the body as the task result.
 * executeByManager registers the task with AsyncTaskManager to get an id, starts it and returns
 * the id. Both finishing paths pass that id to notifyFinish.
 */
package com.bradetro.shared.web.task;

import android.os.AsyncTask;

import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.util.UUID;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends the request and returns the response string to a caller that waits on get(). Only
 * completion is reported to AsyncTaskManager.
 */
public class HttpGetForStringAsyncTask extends AsyncTask<String, Void, String> {

    private HttpPost mHttpPost;

    private HttpClientManager mMgr;

    /**
     * Stays null when the task is started with plain execute(), so AsyncTaskManager is then never
     * told that it finished.
     */
    private UUID mId;

    public HttpGetForStringAsyncTask (HttpPost httpPost) {
        this.mHttpPost = httpPost;
        this.mMgr = HttpClientManager.getInstance();
    }
    public HttpGetForStringAsyncTask (String url) {
        this.mHttpPost = new HttpPost(url);
        this.mMgr = HttpClientManager.getInstance();
    }
    public UUID executeByManager() {
        mId = AsyncTaskManager.execute(this);
        this.execute();
        return mId;
    }

    /**
     * The params are ignored; the request is the one given at construction, and the url
     * constructor builds it as a POST.
     */
    @Override
    protected String doInBackground(String... params) {
        return mMgr.sendHttpGetForString(mHttpPost);
    }

    @Override
    protected void onPostExecute(String result) {
        if(isCancelled()) return;

        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

    @Override
    protected void onCancelled(String o) {
        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

}
