/*
 * Keeps a process-wide registry of AsyncTask objects keyed by random UUIDs so they can be
 * cancelled later. execute only stores the task and returns its key; it does not call the task's
 * own execute. When a task completes, its caller passes the key to notifyFinish, which drops the
 * entry without cancelling. notifyCancel drops the entry and cancels the task, and cancelAll does
 * the same for every entry.
 */
package com.bradetro.shared.web;

import android.os.AsyncTask;

import com.bradetro.shared.DBLog;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AsyncTaskManager {
    static final private int ASYNC_EXEC_TASK_NUM = 2;
    static private AsyncTaskManager mInstance = null;
    /**
     * Static but created in the private constructor, so it is null until getInstance has run once;
     * each public entry point calls getInstance first for that reason.
     */
    static private ConcurrentMap<UUID, AsyncTask> mExecutingMap;
    /**
     * Guards both singleton creation and every map change, so registration, removal and
     * cancellation never interleave.
     */
    static private Object mLock = new Object();

    private AsyncTaskManager() {
        DBLog.d("AsyncTaskManager", " init");
        mExecutingMap = new ConcurrentHashMap<UUID, AsyncTask>();
    }

    public static AsyncTaskManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new AsyncTaskManager();
            }
        }

        return mInstance;
    }

    public static UUID execute(AsyncTask task) {
        getInstance();

        return executeInner(task);
    }

    private static UUID executeInner(AsyncTask task) {
        synchronized (mLock) {
            // A fresh random UUID per call means the same task registered twice gets two
            // independent keys.
            UUID identifier = java.util.UUID.randomUUID();
            mExecutingMap.put(identifier, task);

            return identifier;
        }
    }

    /**
     * Notify executing task according to the identifier is complete.
     * @param identifier identifier returned by AsyncTaskManager.execute(AsyncTask)
     */
    public static void notifyFinish(UUID identifier) {
        getInstance();

        notifyFinishInner(identifier);
    }

    private static void notifyFinishInner(UUID identifier) {
        synchronized (mLock) {
            // Removing an unknown or already removed key returns null and does nothing, so calling
            // this twice is harmless.
            AsyncTask task = mExecutingMap.remove(identifier);
        }
    }

    /**
     * Cancel executing task according to the identifier.
     * @param identifier identifier returned by AsyncTaskManager.execute(AsyncTask)
     */
    public static void notifyCancel(UUID identifier) {
        getInstance();

        notifyCancelInner(identifier);
    }

    private static void notifyCancelInner(UUID identifier) {
        synchronized (mLock) {
            AsyncTask task = mExecutingMap.remove(identifier);
            if(task != null) {
                // cancel(true) allows the task's running thread to be interrupted, not just
                // prevents a pending start.
                task.cancel(true);
            }
        }
    }

    /**
     * Cancel all registered tasks.
     */
    public static void cancelAll() {
        getInstance();

        cancelAllInner();
    }

    public static void cancelAllInner() {
        synchronized (mLock) {
            DBLog.d("TraceDebug", "[AsyncTaskManager] cancelAllInner : mExecutingMap.size = " + mExecutingMap.size());
            // Removing entries while iterating the keySet of a ConcurrentHashMap does not throw
            // ConcurrentModificationException, because its iterators are weakly consistent.
            for(UUID key : mExecutingMap.keySet()) {
                AsyncTask task = mExecutingMap.remove(key);
                if (task != null) {
                    task.cancel(true);
                }
            }
        }
    }
}
