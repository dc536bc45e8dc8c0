package com.bradetro.shared.web.task;

import android.os.AsyncTask;

import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.util.UUID;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends the request and returns the response string, which is passed to no one. Only completion is
 * reported to AsyncTaskManager.
 */
public class HttpGetForStringAsyncTask extends AsyncTask<String, Void, Object> {

    private HttpPost mHttpPost;

    private HttpClientManager mMgr;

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

    @Override
    protected String doInBackground(String... params) {
        return mMgr.sendHttpGetForString(mHttpPost);
    }

    @Override
    protected void onPostExecute(Object result) {
        if(isCancelled()) return;

        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

    @Override
    protected void onCancelled(Object o) {
        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

}
