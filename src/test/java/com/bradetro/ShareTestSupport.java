package com.bradetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShareEndpoints;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * For the share and make-public tests (phone and tablet): taps on shown views, the screens the app
 * starts from them, the rows of the share list, and the stand-in's shares and accounts.
 */
public final class ShareTestSupport {
    public static final String GUEST = "guest@bradetro.test", GUEST_PASSWORD = "Guest-1234";

    private ShareTestSupport() {
    }

    /** Taps the view as a user does: it must be on show. */
    public static void tap(View v) throws InterruptedException {
        assertNotNull(v);
        assertTrue("not shown: " + CamsTestSupport.idName(v), v.isShown());
        v.performClick();
        AppDriver.settle();
    }

    /** Settles until the app starts an activity of this type, then starts it (as Android would). */
    public static Activity next(AppDriver app, Class<? extends Activity> type) throws Exception {
        for (int i = 0; i < 15; i++) {
            Intent next = app.nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                return app.start(next);
            AppDriver.settle();
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The shown row of the share list (share_list_view) whose e-mail text begins with this address, or null. */
    public static View row(Activity page, String email) throws InterruptedException {
        AppDriver.settle();
        RecyclerView list = page.findViewById(R.id.share_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.email);
            if (text.isShown() && text.getText().toString().startsWith(email))
                return list.getChildAt(i);
        }
        return null;
    }

    /** The text of the share list's row for this address. */
    public static String rowText(Activity page, String email) throws InterruptedException {
        View row = row(page, email);
        assertNotNull("no row " + email, row);
        return ((TextView) row.findViewById(R.id.email)).getText().toString();
    }

    /** The stand-in's status of the camera's share with this address (shared, notyet, blocked), or null. */
    public static String status(String cid, String email) throws Exception {
        return ShareEndpoints.of(AppDriver.web()).status(cid, email);
    }

    /** The camera (cid) in the list of the account with this e-mail, as the stand-in keeps it, or null. */
    public static JsonObject cameraOf(String email, String cid) throws Exception {
        for (JsonElement e : AppDriver.web().state().accountByEmail(email).getAsJsonArray("cameras"))
            if (cid.equals(e.getAsJsonObject().get("cid").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    /** The names of the cameras Now On Air lists for the logged-in account, as the app asks for them. */
    public static java.util.List<String> onAir() throws Exception {
        java.util.concurrent.atomic.AtomicReference<java.util.List<String>> got = new java.util.concurrent.atomic.AtomicReference<>();
        new com.bradetro.shared.web.TestAPI().listNowOnAir(0, 50, "", new com.bradetro.shared.web.TestAPI.TestAPICancelCallback<java.util.ArrayList<com.bradetro.shared.custom.MyBradeTroListItem>>() {
            @Override
            public void onComplete(java.util.ArrayList<com.bradetro.shared.custom.MyBradeTroListItem> list) {
                java.util.List<String> names = new java.util.ArrayList<>();
                for (com.bradetro.shared.custom.MyBradeTroListItem item : list)
                    names.add(item.getName());
                got.set(names);
            }

            @Override
            public void onFail(boolean isCanceled) {
                got.set(java.util.List.of());
            }
        });
        for (int i = 0; i < 20 && got.get() == null; i++)
            AppDriver.settle();
        return got.get();
    }
}
