package com.bradetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.shared.BluetoothLeService;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.BleCameraStandIn;
import com.bradetro.stubs.CameraApStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import me.dm7.barcodescanner.core.CameraPreview;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

/**
 * For the add-camera and change-Wi-Fi tests (phone and tablet): the camera stand-in in setup mode,
 * the page the add-camera screen shows, taps on views a user sees, and the phone joining the
 * camera's access point when the app asks for it, as the system does on a device.
 */
public final class AddCameraTestSupport {
    /**
     * The new FHD 2 of seed-addcam.json, the account's Eva 2 (cid 20006), a new wired BC1 P, a new
     * Solo 2, a new Solo Pro base station (one camera), another (two cameras), an FHD 2 of another
     * account.
     */
    public static final String NEW_FHD2 = "SWB0060000000201", EVA2 = "SWB0100000000106", NEW_BC1P = "SWM0230000000203",
            NEW_SOLO2 = "SWK0020000000301", NEW_SOLO_PRO_BASE = "SWC0060000000401", NEW_SOLO_PRO_BASE_TWO = "SWC0060000000411",
            OTHERS_FHD2 = "SWB0060000000204";
    public static final String HOME = "HomeNet", HOME_PASSWORD = "home-pass-1";

    private AddCameraTestSupport() {
    }

    /** The camera stand-in with the camera of this serial in setup mode. */
    public static CameraApStandIn cameraInSetupMode(String sn) throws Exception {
        CameraApStandIn camera = CameraApStandIn.start(AppDriver.web());
        camera.setupMode(sn);
        return camera;
    }

    /**
     * The user turns the phone's Bluetooth on (the system then binds the app's BluetoothLeService
     * when asked, as on a device), and the camera of this serial is put in setup mode: it advertises.
     */
    public static BleCameraStandIn bluetoothOn(String sn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return BleCameraStandIn.setupMode(AppDriver.web(), sn);
    }

    /** The page (AddCameraFragmentNN) the add-camera screen shows. */
    public static Fragment page(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.add_camera_container);
    }

    /** Settles until the screen shows a page of this type (at most about 40 s of app time). */
    public static Fragment awaitPage(Activity screen, Class<? extends Fragment> type) throws Exception {
        for (int i = 0; i < 40 && !type.isInstance(page(screen)); i++)
            AppDriver.settle();
        assertTrue("expected " + type.getSimpleName() + ", on " + page(screen), type.isInstance(page(screen)));
        return page(screen);
    }

    /**
     * Lets the main looper run, as the clock goes, until the view of this id is on show: at most
     * 60 s. The setup page polls from a thread every 2 s by the clock and asks for the camera's
     * stream when a poll runs in the tenth and eleventh second, so each poll must run when it comes.
     */
    public static void awaitShown(Activity screen, int id) throws Exception {
        long until = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < until && !screen.findViewById(id).isShown()) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Taps the view of this id, which must be on show. */
    public static void tap(Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " is not shown", v != null && v.isShown());
        v.performClick();
        AppDriver.settle();
    }

    /** Types the text into the edit field of this id, which must be on show. */
    public static void type(Activity screen, int id, String text) {
        EditText e = screen.findViewById(id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " is not shown", e.isShown());
        e.setText(text);
    }

    /** The message of the alert shown last, which must be showing; then its OK is tapped. */
    public static String dialogMessage() throws Exception {
        android.app.AlertDialog d = (android.app.AlertDialog) MyAccountTestSupport.dialog();
        android.widget.TextView message = d.findViewById(android.R.id.message);
        String text = message.getText().toString();
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        return text;
    }

    /** The refusals of an unknown Solo Pro serial on show. */
    public static int serialRefusals(Activity add) {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && add.getString(R.string.add_cam32_solopro_page04_text).equals(message.getText().toString()))
                n++;
        }
        return n;
    }

    /**
     * The QR code page's scanner, once its camera has opened (at most about 10 s of app time): the
     * one view in the page's frame, with the camera's picture on show in it.
     */
    public static View scanner(Activity add) throws Exception {
        ViewGroup frame = add.findViewById(R.id.content_frame);
        for (int i = 0; i < 10 && !showsCamera(frame.getChildAt(frame.getChildCount() - 1)); i++)
            AppDriver.settle();
        assertEquals("scanner views in the frame", 1, frame.getChildCount());
        assertTrue("the scanner shows no camera", showsCamera(frame.getChildAt(0)));
        return frame.getChildAt(0);
    }

    private static boolean showsCamera(View v) {
        if (v instanceof CameraPreview)
            return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (showsCamera(((ViewGroup) v).getChildAt(i)))
                return true;
        return false;
    }

    /**
     * The system joins the network the app requested (the camera's access point, in range) and
     * tells the app's callbacks, as on a device.
     */
    public static void joinRequestedNetwork(Activity screen) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(5501);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks()))
            cb.onAvailable(network);
        AppDriver.settle();
    }

    /**
     * Opens the page's time zone list (TimeZoneText), scrolls to the zone at position, checks that
     * its row reads as that zone of the service's list and taps it; returns the zone's tid.
     */
    public static int pickTimeZone(Activity screen, int position) throws Exception {
        tap(screen, R.id.TimeZoneText);
        ListView list = ((android.app.AlertDialog) MyAccountTestSupport.dialog()).getListView();
        list.setSelection(position);
        AppDriver.settle();
        JsonObject zone = AppDriver.web().state().timeZones().get(position).getAsJsonObject();
        TextView row = (TextView) list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(zone.get("DisplayName").getAsString(), row.getText().toString());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppDriver.settle();
        assertEquals(zone.get("DisplayName").getAsString(), ((TextView) screen.findViewById(R.id.TimeZoneText)).getText().toString());
        return zone.get("tid").getAsInt();
    }

    /** The tid the web stand-in keeps for the account's one camera of this name. */
    public static int registeredTid(String name) throws Exception {
        JsonObject named = null;
        for (JsonElement e : AppDriver.web().state().cameras(CamsTestSupport.UID))
            if (name.equals(e.getAsJsonObject().get("cname").getAsString())) {
                assertTrue("two cameras named " + name, named == null);
                named = e.getAsJsonObject();
            }
        assertTrue("no camera named " + name, named != null);
        return named.get("tid").getAsInt();
    }
}
