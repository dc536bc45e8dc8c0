package com.bradetro.shared.web.task;

import android.os.AsyncTask;

import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;

import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Sends a POST whose JSON result goes only to a caller that waits on get(). After the response,
 * its only other effect is reporting completion to AsyncTaskManager, and only when started through
 * executeByManager.
 */
public class HttpPostAsyncTask extends AsyncTask<String, Void, JSONObject> {

    private HttpPost mHttpPost;

    private HttpClientManager mMgr;

    private UUID mId;

    public HttpPostAsyncTask (HttpPost httpPost) {
        this.mHttpPost = httpPost;
        this.mMgr = HttpClientManager.getInstance();
    }
    public HttpPostAsyncTask (String url) {
        this.mHttpPost = new HttpPost(url);
        this.mMgr = HttpClientManager.getInstance();
    }
    /**
     * Unlike the callback tasks, the id is not returned to the caller.
     */
    public void executeByManager() {
        mId = AsyncTaskManager.execute(this);
        this.execute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return (JSONObject) mMgr.getJsonFromHttpPost(mHttpPost);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if(isCancelled()) return;

        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

    @Override
    protected void onCancelled() {
        if (mId != null) {
            AsyncTaskManager.notifyFinish(mId);
        }
    }

}
