package com.bradetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.stubs.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * For the camera list, quick switch, wake-up and Now On Air tests (phone and tablet): the main
 * screen after the app's saved login, the tile of a camera as a user finds it (a row of the phone
 * list, one of four tiles of a tablet page) and the views in it, and a pull on a list.
 */
public final class CamsTestSupport {
    public static final String EMAIL = "demo@bradetro.test", PASSWORD = "Demo-1234", UID = "1001";

    private CamsTestSupport() {
    }

    /** Keeps the seed account as the app keeps a login, launches the app: returns the main screen. */
    public static Activity mainScreen(AppDriver app) throws Exception {
        AppDriver.saveLogin(EMAIL, PASSWORD);
        Activity main = app.follow(app.start(AppDriver.launcher()));
        settle(3);
        return main;
    }

    /** The web stand-in's camera (cid), as the camera list hands it out. */
    public static JsonObject camera(String cid) throws Exception {
        return AppDriver.web().state().camera(cid);
    }

    /** Copies of the web stand-in's cameras (cids) as they stand, for restore() after a test changed them. */
    public static Map<String, JsonObject> keep(String... cids) throws Exception {
        Map<String, JsonObject> kept = new HashMap<>();
        for (String cid : cids)
            kept.put(cid, camera(cid).deepCopy());
        return kept;
    }

    /** Puts the kept cameras back as they stood (the stand-in lives as long as the JVM). */
    public static void restore(Map<String, JsonObject> kept) throws Exception {
        for (Map.Entry<String, JsonObject> e : kept.entrySet()) {
            JsonObject cam = camera(e.getKey());
            for (String key : new ArrayList<>(cam.keySet()))
                cam.remove(key);
            for (Map.Entry<String, com.google.gson.JsonElement> f : e.getValue().entrySet())
                cam.add(f.getKey(), f.getValue());
        }
    }

    /**
     * Leaves the account with the shared Shop first, then Nursery with the Video AI plan 23, then
     * Front Door with 31 plan days: the plan card of the camera list and of Now On Air can then
     * only offer the audio plan, which Nursery alone of the account's cameras takes.
     */
    public static void nurseryTheOneToUpgrade() throws Exception {
        JsonObject shop = camera("20005"), nursery = camera("20004"), door = camera("20002");
        com.google.gson.JsonArray plan = new com.google.gson.JsonArray();
        plan.add(23);
        nursery.add("vca", plan);
        door.addProperty("pbdays", 31);
        com.google.gson.JsonArray cams = AppDriver.web().state().cameras(UID);
        while (cams.size() > 0)
            cams.remove(0);
        cams.add(shop);
        cams.add(nursery);
        cams.add(door);
    }

    /**
     * Taps the Upgrade Now of the plan card on show (a row of the phone list, scrolled to, or a
     * tablet tile), opens the web page screen it starts and returns the heading of the page it
     * loads.
     */
    public static String upgradePageOpened(AppDriver app, Activity screen) throws Exception {
        upgradeNow(app, screen);
        Activity page = app.start(app.nextStarted());
        if (!page.getClass().getSimpleName().equals("WebViewActivity"))
            throw new AssertionError("opened " + page.getClass().getName());
        java.util.regex.Matcher h = java.util.regex.Pattern.compile("<h1>([^<]*)</h1>")
                .matcher(PlanTestSupport.fetch(PlanTestSupport.loaded(page), null));
        return h.find() ? h.group(1) : null;
    }

    /** Taps the Upgrade Now of the plan card on show (a row of the phone list, scrolled to, or a tablet tile). */
    public static void upgradeNow(AppDriver app, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        for (View list : all(root))
            if (list instanceof RecyclerView && list.isShown()) {
                ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
                settle(1);
            }
        app.picture(screen);
        View button = null;
        for (View v : all(root))
            if (v.isShown() && idName(v).startsWith("btn_growthhack_upgradenow"))
                button = v;
        if (button == null)
            throw new AssertionError("no plan card with Upgrade Now on show");
        button.performClick();
        settle(1);
    }

    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** The tile showing the camera of this name: a row of a phone list, or a tile of the tablet page on show. */
    public static View tile(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        for (View list : all(root))
            if (list instanceof RecyclerView && list.isShown()) {
                RecyclerView rv = (RecyclerView) list;
                for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                    rv.scrollToPosition(i);
                    settle(1);
                    for (int c = 0; c < rv.getChildCount(); c++) {
                        TextView label = rv.getChildAt(c).findViewById(R.id.camName);
                        if (label != null && label.isShown() && name.contentEquals(label.getText()))
                            return rv.getChildAt(c);
                    }
                }
            }
        for (View v : all(root))
            if (v instanceof TextView && v.isShown() && v.getId() != View.NO_ID
                    && idName(v).startsWith("camera_name_") && name.contentEquals(((TextView) v).getText())) {
                View item = v;
                while (!idName(item).startsWith("layout_camera_item_"))
                    item = (View) item.getParent();
                return item;
            }
        return null;
    }

    /** The view of this id in the tile (a tablet tile's ids end in its place, e.g. _top_left). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T in(View tile, String id) {
        String place = tile.getId() == View.NO_ID ? "" : idName(tile).replaceFirst("^layout_camera_item", "");
        Context c = tile.getContext();
        int res = c.getResources().getIdentifier(id + place, "id", c.getPackageName());
        return (T) tile.findViewById(res);
    }

    /**
     * Drags a finger down the list from its top, as a user pulls it to refresh.
     */
    public static void pull(View list) throws InterruptedException {
        for (View v : all(list))
            if (v instanceof RecyclerView)
                ((RecyclerView) v).scrollToPosition(0);
        settle(1);
        float x = list.getWidth() / 2f, y = 10;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++)
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + step * list.getHeight() / 10f);
        touch(list, down, MotionEvent.ACTION_UP, x, y + list.getHeight());
        // On a device the spinner's view animation ends in a drawn frame, which calls the spinner
        // view's onAnimationEnd and so the list's refresh listener; Robolectric runs the animation
        // without those frames, so the test makes that call once the animation has run.
        settle(1);
        if (list instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View spinner = ((ViewGroup) list).getChildAt(i);
                if (spinner.getClass().getSimpleName().equals("CircleImageView"))
                    try {
                        java.lang.reflect.Method end = spinner.getClass().getMethod("onAnimationEnd");
                        end.setAccessible(true);
                        end.invoke(spinner);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
            }
        settle(2);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of this id in the newest dialog on show that has one (e.g. its OK button), or null. */
    public static View inDialog(int id) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
                return shown.get(i).findViewById(id);
        return null;
    }

    /** The text of the last toast the app showed (its own toast view or a plain one), or null. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null)
            return null;
        if (t.getView() != null) {
            TextView text = t.getView().findViewById(R.id.custom_toast_text);
            if (text != null)
                return text.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException none) {
            return "";
        }
    }

    public static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The cameras seed with more public cameras ("Live 01", ...) for the web stand-in to read. */
    public static String seedWithMore(int more) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/seed-cameras.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray onAir = seed.getAsJsonArray("on_air");
        JsonObject model = onAir.get(0).getAsJsonObject();
        for (int i = 1; i <= more; i++) {
            String n = String.format("%02d", i);
            JsonObject cam = model.deepCopy();
            cam.addProperty("cid", "310" + n);
            cam.addProperty("sn", "SWB00400000031" + n);
            cam.addProperty("tutk_uid", "FHD0PUBL0000000031" + n);
            cam.addProperty("cname", "Live " + n);
            cam.addProperty("img", "{web}/snapshot?cid=310" + n);
            cam.addProperty("itoken", "itoken-310" + n);
            onAir.add(cam);
        }
        Path file = Files.createTempFile("seed-cameras", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }
}
