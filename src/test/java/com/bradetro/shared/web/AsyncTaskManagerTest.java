/*
 * Checks AsyncTaskManager, which starts AsyncTasks, returns a UUID for each, cancels one task by
 * id or every tracked task at once, and stops tracking a task once notifyFinish is called with its
 * id. The manager is used through static calls, so a task left tracked by one test can be reached
 * by cancelAll in another.
 */
package com.bradetro.shared.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.bradetro.shared.web.task.HttpGetForImageAsyncTask;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncTaskManagerTest {

    /**
     * Does no work, so the test alone decides when the manager hears of the task's end.
     */
    private static class Idle extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    @Test
    public void cancelByIdStopsOnlyThatTask() {
        Idle first = new Idle();
        Idle second = new Idle();
        UUID firstId = AsyncTaskManager.execute(first);
        UUID secondId = AsyncTaskManager.execute(second);
        // Each execute call must return its own id, or cancelling one task could reach the other.
        assertNotEquals(firstId, secondId);

        AsyncTaskManager.notifyCancel(firstId);

        assertTrue(first.isCancelled());
        assertFalse(second.isCancelled());
        // Removes the second task from tracking, so a cancelAll in a later test does not touch it.
        AsyncTaskManager.notifyFinish(secondId);
    }

    @Test
    public void finishedTaskIsNoLongerCancelledByCancelAll() {
        Idle finished = new Idle();
        Idle running = new Idle();
        UUID finishedId = AsyncTaskManager.execute(finished);
        AsyncTaskManager.execute(running);

        AsyncTaskManager.notifyFinish(finishedId);
        AsyncTaskManager.cancelAll();

        assertFalse(finished.isCancelled());
        assertTrue(running.isCancelled());
    }

    /** An image load started through the manager leaves it when done, so cancelAll no longer reaches it. */
    @Test
    public void finishedImageLoadIsNoLongerCancelledByCancelAll() throws Exception {
        HttpGetForImageAsyncTask load = new HttpGetForImageAsyncTask("http://127.0.0.1:1/none.jpg", new ImageView(RuntimeEnvironment.getApplication()));
        load.executeByManager();
        // get() blocks until the background work has ended, whatever its result.
        load.get();
        // Idling the main looper runs what the task posted to the main thread, such as
        // onPostExecute, before cancelAll is called.
        shadowOf(Looper.getMainLooper()).idle();

        AsyncTaskManager.cancelAll();

        assertFalse(load.isCancelled());
    }
}
