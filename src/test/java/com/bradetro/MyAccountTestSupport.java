package com.bradetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.MyAccountEndpoints;
import com.bradetro.stubs.WebStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * For the my-account, about and bulletin board tests (phone and tablet): the login the app keeps
 * (which reaches the main screen), the drawer's menu items, the my-account state of the web service
 * stand-in, and finding the views and dialogs the screens show.
 */
public final class MyAccountTestSupport {
    public static final String EMAIL = "demo@bradetro.test", PASSWORD = "Demo-1234", UID = "1001";

    private MyAccountTestSupport() {
    }

    public static MyAccountEndpoints area(WebStandIn web) {
        return MyAccountEndpoints.of(web);
    }

    /** Keeps the seed account as the app keeps a login, then launches the app: returns the main screen. */
    public static Activity login(AppDriver app) throws Exception {
        AppDriver.saveLogin(EMAIL, PASSWORD);
        return app.follow(app.start(AppDriver.launcher()));
    }

    /** Taps the drawer's menu item on the main screen and starts the screen it opens. */
    public static Activity openFromDrawer(AppDriver app, Activity main, int menuItem) throws Exception {
        main.findViewById(menuItem).performClick();
        return startNext(app);
    }

    /** Starts the activity the app started last. */
    public static Activity startNext(AppDriver app) throws Exception {
        AppDriver.settle();
        Intent next = app.nextStarted();
        if (next == null)
            throw new AssertionError("nothing was started");
        return app.start(next);
    }

    /** Settles until the condition holds (at most about 30 s of app time). */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++)
            AppDriver.settle();
    }

    /** The activity's fragment (a page of its pager) of the type. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** A child fragment of the type, at any depth. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** The view of a child fragment of the parent whose text view nameId shows the name, or null. */
    public static View childShowing(Fragment parent, int nameId, String name) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && v.findViewById(nameId) != null
                    && name.contentEquals(((TextView) v.findViewById(nameId)).getText()))
                return v;
        }
        return null;
    }

    /** The texts of the child fragments' text views nameId, in order. */
    public static List<String> childTexts(Fragment parent, int nameId) {
        List<String> names = new ArrayList<>();
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && v.findViewById(nameId) != null && v.findViewById(nameId).isShown())
                names.add(((TextView) v.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            throw new AssertionError("no dialog is showing");
        return d;
    }

    /** The showing dialog, shown last, that holds the view id. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
                return shown.get(i);
        throw new AssertionError("no dialog with the view is showing");
    }

    /** Whether any text view under the view shows the text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown())
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }
}
