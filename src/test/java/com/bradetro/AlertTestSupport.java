package com.bradetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bradetro.stubs.AlertEndpoints;
import com.bradetro.stubs.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/**
 * For the alert tests (phone and tablet): logs in, opens a seed camera's page as its list tile does
 * and goes on to the screens a user taps through (settings, then an alert row).
 */
public final class AlertTestSupport {
    private AlertTestSupport() {
    }

    /** Logs in and opens the camera's page as its list tile does. */
    public static Activity cameraPage(AppDriver app, String cid, boolean pad) throws Exception {
        LiveTestSupport.login(app);
        return app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(cid), pad));
    }

    /** Opens the settings page from the camera page's settings button. */
    public static Activity settings(AppDriver app, Activity page) throws Exception {
        return tap(app, page, page.findViewById(R.id.setting_button));
    }

    /** Taps a shown view and starts the activity it opens, once it has settled. */
    public static Activity tap(AppDriver app, Activity from, View view) throws Exception {
        for (int i = 0; i < 10 && !view.isShown(); i++)
            AppDriver.settle();
        assertTrue("not shown: " + from.getResources().getResourceEntryName(view.getId()), view.isShown());
        view.performClick();
        AppDriver.settle();
        Intent next = app.nextStarted();
        assertTrue("nothing opened", next != null && next.getComponent() != null);
        Activity opened = app.start(next);
        AppDriver.settle();
        return opened;
    }

    /** Clicks a view that is shown (at most a few seconds' wait for it to show). */
    public static void click(View view) throws InterruptedException {
        for (int i = 0; i < 5 && !view.isShown(); i++)
            AppDriver.settle();
        assertTrue("not shown: " + view.getResources().getResourceEntryName(view.getId()), view.isShown());
        view.performClick();
        AppDriver.settle();
    }

    /** Settles until the activity finishes, at most about the seconds given. */
    public static boolean awaitFinish(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds && !activity.isFinishing(); i++)
            AppDriver.settle();
        return activity.isFinishing();
    }

    /** Touches the area (a view that takes touches) at the middle of a view shown over it, as a finger does. */
    public static void touch(View area, View at) throws InterruptedException {
        assertTrue(at.isShown());
        int[] a = new int[2], v = new int[2];
        area.getLocationInWindow(a);
        at.getLocationInWindow(v);
        float x = v[0] - a[0] + at.getWidth() / 2f, y = v[1] - a[1] + at.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            area.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        AppDriver.settle();
    }

    /** Drags a shown view by the pixels given, as a finger does (down, one move, up). */
    public static void drag(View view, float dx, float dy) throws InterruptedException {
        assertTrue(view.isShown());
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, dx, dy, 0));
        AppDriver.settle();
    }

    /** Slides a shown seek bar's thumb to where the progress given stands, as a finger does (down, one move, up). */
    public static void slide(android.widget.SeekBar bar, int progress) throws InterruptedException {
        int from = bar.getPaddingLeft(), span = bar.getWidth() - from - bar.getPaddingRight();
        drag(bar, from + span * progress / (float) bar.getMax(), 0);
    }

    /**
     * Opens a shown spinner's list as a tap does and taps the item at the position given. A spinner's
     * listener hears of the new choice on the next layout, as on a device (Robolectric's own spinner
     * otherwise calls it at once, inside setSelection).
     */
    public static void pick(android.widget.Spinner spinner, int position) throws InterruptedException {
        String real = System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            pickItem(spinner, position);
        } finally {
            if (real == null)
                System.clearProperty("robolectric.useRealSpinnerSelection");
            else
                System.setProperty("robolectric.useRealSpinnerSelection", real);
        }
    }

    private static void pickItem(android.widget.Spinner spinner, int position) throws InterruptedException {
        click(spinner);
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        android.widget.ListView list = null;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root instanceof android.view.ViewGroup && root.isShown())
                list = listIn((android.view.ViewGroup) root, spinner.getCount(), list);
        }
        assertTrue("the spinner's list is not on show", list != null);
        org.robolectric.Shadows.shadowOf(list).performItemClick(position);
        AppDriver.settle();
        assertTrue("the spinner shows another item", spinner.getSelectedItemPosition() == position);
    }

    private static android.widget.ListView listIn(android.view.ViewGroup group, int items, android.widget.ListView found) {
        if (group instanceof android.widget.ListView && ((android.widget.ListView) group).getCount() == items)
            return (android.widget.ListView) group;
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof android.view.ViewGroup)
                found = listIn((android.view.ViewGroup) group.getChildAt(i), items, found);
        return found;
    }

    /** The dialog shown last, if it is showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown row of the alert e-mail list that holds this address, or null. */
    public static View emailRow(Activity screen, String email) throws InterruptedException {
        AppDriver.settle();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.alert_email_list_view);
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (email.equals(((android.widget.TextView) row.findViewById(R.id.email)).getText().toString()))
                return row;
        }
        return null;
    }

    /** A setting of the camera as getCameraConfig serves it (JSON text), or null. */
    public static String setting(String cid, String name) throws Exception {
        return AlertEndpoints.setting(AppDriver.web(), cid, name);
    }
}
