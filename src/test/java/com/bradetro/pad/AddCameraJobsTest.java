package com.bradetro.pad;

import static com.bradetro.AddCameraTestSupport.awaitPage;
import static com.bradetro.AddCameraTestSupport.tap;
import static com.bradetro.AddCameraTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.AddCameraTestSupport;
import com.bradetro.CamsTestSupport;
import com.bradetro.MyAccountTestSupport;
import com.bradetro.R;
import com.bradetro.pad.addcamera.AddCameraActivity;
import com.bradetro.pad.addcamera.AddCameraFragment06;
import com.bradetro.pad.addcamera.AddCameraFragment07;
import com.bradetro.pad.addcamera.AddCameraFragment09;
import com.bradetro.pad.addcamera.AddCameraFragment100;
import com.bradetro.pad.addcamera.AddCameraFragment12;
import com.bradetro.pad.addcamera.AddCameraFragment14;
import com.bradetro.pad.addcamera.AddCameraFragment15;
import com.bradetro.pad.addcamera.AddCameraFragment1603;
import com.bradetro.pad.addcamera.AddCameraFragment17;
import com.bradetro.pad.addcamera.AddCameraFragment20;
import com.bradetro.pad.addcamera.AddCameraFragment26;
import com.bradetro.pad.addcamera.AddCameraFragment27;
import com.bradetro.pad.addcamera.AddCameraFragment31;
import com.bradetro.pad.addcamera.AddCameraFragment32;
import com.bradetro.pad.addcamera.AddCameraFragment40;
import com.bradetro.pad.addcamera.AddCameraFragment42;
import com.bradetro.pad.addcamera.AddCameraFragment45;
import com.bradetro.pad.addcamera.AddCameraFragment46;
import com.bradetro.pad.addcamera.AddCameraFragment48;
import com.bradetro.pad.addcamera.AddCameraFragment49;
import com.bradetro.pad.guide_permission.PadGuidePermissionCameraActivity;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.BleCameraStandIn;
import com.bradetro.stubs.CameraApStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-camera and change-Wi-Fi jobs on the tablet, from the main screen's drawer, with the
 * camera (CameraApStandIn) and the web service played by stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class AddCameraJobsTest {

    /**
     * An FHD 2 over its access point: the camera's own Wi-Fi list, the home network's password, the
     * tablet's information page, the camera seen online, named, its time zone picked, registered with it and shown in the list.
     */
    @Test
    public void addAccessPointCamera() throws Exception {
        CameraApStandIn camera = AddCameraTestSupport.cameraInSetupMode(AddCameraTestSupport.NEW_FHD2);
        AppDriver app = new AppDriver("addcam-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.add100_fhd2);
        app.picture(add);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment07.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment09.class);
        AddCameraTestSupport.joinRequestedNetwork(add);

        AddCameraFragment14 wifiList = (AddCameraFragment14) awaitPage(add, AddCameraFragment14.class);
        ListView list = wifiList.getListView();
        for (int i = 0; i < 20 && list.getAdapter().getCount() < 2; i++)
            AppDriver.settle();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.settle();

        awaitPage(add, AddCameraFragment15.class);
        type(add, R.id.etPassword, AddCameraTestSupport.HOME_PASSWORD);
        app.picture(add);
        tap(add, R.id.layout_save_btn);
        awaitPage(add, AddCameraFragment1603.class);
        assertEquals(AddCameraTestSupport.HOME, camera.joined());
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment17.class);
        AddCameraTestSupport.awaitShown(add, R.id.layout_next_btn);
        app.picture(add);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment26.class);
        type(add, R.id.cameraNameText, "Hallway");
        int tid = AddCameraTestSupport.pickTimeZone(add, 8);
        app.picture(add);
        tap(add, R.id.layout_watch_now_btn);
        for (int i = 0; i < 10 && !add.isFinishing(); i++)
            AppDriver.settle();
        assertEquals(tid, AddCameraTestSupport.registeredTid("Hallway"));
        assertTrue(AddCameraActivity.isAddFinished);
        app.close(add);
        app.uncover(main);
        CamsTestSupport.settle(3);
        // the ninth camera: a swipe to the list's last page of four
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        CamsTestSupport.settle(2);
        assertNotNull(CamsTestSupport.tile(main, "Hallway"));
    }

    /**
     * An FHD 2 linked to another account, over its access point: the camera says so and the page
     * tells the user; Next goes on to the home Wi-Fi (the networks the camera sees), with which the
     * camera would move to this account.
     */
    @Test
    public void cameraOfAnotherAccount() throws Exception {
        AddCameraTestSupport.cameraInSetupMode(AddCameraTestSupport.OTHERS_FHD2);
        AppDriver app = new AppDriver("addcam-others-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.add100_fhd2);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment07.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment09.class);
        AddCameraTestSupport.joinRequestedNetwork(add);
        awaitPage(add, AddCameraFragment12.class);
        app.picture(add);
        tap(add, R.id.layout_next_btn);
        ListView list = ((AddCameraFragment14) awaitPage(add, AddCameraFragment14.class)).getListView();
        for (int i = 0; i < 20 && list.getAdapter().getCount() < 2; i++)
            AppDriver.settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * A Solo 2 over Bluetooth: the tablet's Bluetooth off (the Bluetooth page), then on; the camera
     * found and connected, the Wi-Fi networks it sees read over Bluetooth, one whose name is not
     * plain ASCII refused, the home network's password sent, the camera on the home Wi-Fi, woken,
     * seen, named, its time zone picked, registered with it and listed.
     */
    @Test
    public void addBluetoothCamera() throws Exception {
        AppDriver app = new AppDriver("addcam-ble-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.pad100_layout_filter_wireless);
        tap(add, R.id.add100_solo2);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment06.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment07.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment40.class);
        BleCameraStandIn camera = AddCameraTestSupport.bluetoothOn(AddCameraTestSupport.NEW_SOLO2);
        tap(add, R.id.layout_next_btn);

        ListView list = ((AddCameraFragment42) awaitPage(add, AddCameraFragment42.class)).getListView();
        for (int i = 0; i < 30 && list.getAdapter().getCount() < 2; i++)
            AppDriver.settle();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.settle();
        assertEquals("Invaild Wi-Fi SSID", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppDriver.settle();
        awaitPage(add, AddCameraFragment15.class);
        type(add, R.id.etPassword, AddCameraTestSupport.HOME_PASSWORD);
        tap(add, R.id.layout_save_btn);
        awaitPage(add, AddCameraFragment1603.class);
        assertEquals(AddCameraTestSupport.HOME, camera.joined());
        app.picture(add);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment17.class);
        AddCameraTestSupport.awaitShown(add, R.id.layout_next_btn);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment26.class);
        type(add, R.id.cameraNameText, "Porch");
        int tid = AddCameraTestSupport.pickTimeZone(add, 1);
        tap(add, R.id.layout_watch_now_btn);
        for (int i = 0; i < 10 && !add.isFinishing(); i++)
            AppDriver.settle();
        assertEquals(tid, AddCameraTestSupport.registeredTid("Porch"));
        app.close(add);
        app.uncover(main);
        CamsTestSupport.settle(3);
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        CamsTestSupport.settle(2);
        assertNotNull(CamsTestSupport.tile(main, "Porch"));
    }

    /**
     * A Solo 2 over Bluetooth given a wrong home Wi-Fi password: the camera refuses it, the wait
     * ends and the page says so; the right password then goes on.
     */
    @Test
    public void bluetoothCameraWrongPassword() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.pad100_layout_filter_wireless);
        tap(add, R.id.add100_solo2);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment06.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment07.class);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment40.class);
        BleCameraStandIn camera = AddCameraTestSupport.bluetoothOn(AddCameraTestSupport.NEW_SOLO2);
        tap(add, R.id.layout_next_btn);
        ListView list = ((AddCameraFragment42) awaitPage(add, AddCameraFragment42.class)).getListView();
        for (int i = 0; i < 30 && list.getAdapter().getCount() < 2; i++)
            AppDriver.settle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppDriver.settle();
        awaitPage(add, AddCameraFragment15.class);
        type(add, R.id.etPassword, "wrong-pass-1");
        tap(add, R.id.layout_save_btn);
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().isShowing(); i++)
            AppDriver.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("set WiFi result:ERR_UNKNOWN", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etPassword, AddCameraTestSupport.HOME_PASSWORD);
        tap(add, R.id.layout_save_btn);
        awaitPage(add, AddCameraFragment1603.class);
        assertEquals(AddCameraTestSupport.HOME, camera.joined());
    }

    /**
     * Change Wi-Fi of the account's Eva 2: its own Wi-Fi list, the new network's password under
     * eight characters refused, the right one taken, the camera back online (the success page: its
     * picture and Watch now) and still in the list.
     */
    @Test
    public void changeWifi() throws Exception {
        CameraApStandIn camera = AddCameraTestSupport.cameraInSetupMode(AddCameraTestSupport.EVA2);
        AppDriver app = new AppDriver("changewifi-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity change = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemChangeWifi);
        app.cover(main);
        awaitPage(change, AddCameraFragment100.class);
        tap(change, R.id.add100_eva2);
        tap(change, R.id.pad100_btn_next);
        awaitPage(change, AddCameraFragment20.class);
        tap(change, R.id.layout_ledblink_btn);
        awaitPage(change, AddCameraFragment09.class);
        AddCameraTestSupport.joinRequestedNetwork(change);
        ListView list = ((AddCameraFragment14) awaitPage(change, AddCameraFragment14.class)).getListView();
        for (int i = 0; i < 20 && list.getAdapter().getCount() < 2; i++)
            AppDriver.settle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppDriver.settle();
        awaitPage(change, AddCameraFragment15.class);
        type(change, R.id.etPassword, "garden");
        tap(change, R.id.layout_save_btn);
        assertEquals(change.getString(R.string.add_cam15_wifipwd_info), AddCameraTestSupport.dialogMessage());
        type(change, R.id.etPassword, "garden-pass-2");
        tap(change, R.id.layout_save_btn);
        awaitPage(change, AddCameraFragment1603.class);
        assertEquals("GardenNet", camera.joined());
        tap(change, R.id.layout_next_btn);
        awaitPage(change, AddCameraFragment17.class);
        AddCameraTestSupport.awaitShown(change, R.id.layout_next_btn);
        assertEquals(change.getString(R.string.AddCam26_Btn_WatchNow), ((TextView) change.findViewById(R.id.text_next_btn)).getText().toString());
        tap(change, R.id.layout_next_btn);
        assertTrue(change.isFinishing());
        app.close(change);
        app.uncover(main);
        CamsTestSupport.settle(3);
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        CamsTestSupport.settle(2);
        assertNotNull(CamsTestSupport.tile(main, "Hall"));
    }

    /** From the drawer's add a camera to the Solo Pro's serial page (32), the camera list covered. */
    private static Activity soloProSerialPage(AppDriver app, Activity main) throws Exception {
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.pad100_layout_filter_wireless);
        tap(add, R.id.add100_solo_pro);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment45.class);
        tap(add, R.id.btn_add_45);
        awaitPage(add, AddCameraFragment27.class);
        tap(add, R.id.connectSoloProFirst);
        awaitPage(add, AddCameraFragment31.class);
        tap(add, R.id.btnNext);
        awaitPage(add, AddCameraFragment32.class);
        return add;
    }

    /**
     * A Solo Pro by its base station's serial number, typed on the QR code page: a serial the
     * service does not know refused, the base station's own taken, paired with its camera, the
     * camera seen online, named, its time zone picked, registered
     * with it and listed.
     */
    @Test
    public void addSoloProByBaseStation() throws Exception {
        String base = AddCameraTestSupport.NEW_SOLO_PRO_BASE;
        AddCameraTestSupport.cameraInSetupMode(base).plugIn(base);
        AppDriver app = new AppDriver("addcam-solopro-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = soloProSerialPage(app, main);
        type(add, R.id.editTextSn, "SWC0060000000999");
        tap(add, R.id.btnNext);
        AppDriver.settle();
        assertEquals(add.getString(R.string.add_cam32_solopro_page04_text), AddCameraTestSupport.dialogMessage());
        type(add, R.id.editTextSn, base);
        tap(add, R.id.btnNext);
        awaitPage(add, AddCameraFragment46.class);
        app.picture(add);
        awaitPage(add, AddCameraFragment17.class);
        AddCameraTestSupport.awaitShown(add, R.id.layout_next_btn);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment26.class);
        type(add, R.id.cameraNameText, "Back Yard");
        int tid = AddCameraTestSupport.pickTimeZone(add, 5);
        tap(add, R.id.layout_watch_now_btn);
        for (int i = 0; i < 10 && !add.isFinishing(); i++)
            AppDriver.settle();
        assertEquals(tid, AddCameraTestSupport.registeredTid("Back Yard"));
        app.close(add);
        app.uncover(main);
        CamsTestSupport.settle(3);
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        CamsTestSupport.settle(2);
        assertNotNull(CamsTestSupport.tile(main, "Back Yard"));
    }

    /**
     * A Solo Pro serial the service does not know, typed on the QR code page: it is refused once,
     * however long the refusal is left open, and OK closes it.
     */
    @Test
    public void unknownSerialRefusedOnce() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity add = soloProSerialPage(app, CamsTestSupport.mainScreen(app));
        type(add, R.id.editTextSn, "SWC0060000000999");
        tap(add, R.id.btnNext);
        for (int i = 0; i < 10 && AddCameraTestSupport.serialRefusals(add) == 0; i++)
            AppDriver.settle();
        long until = System.currentTimeMillis() + 4_000;
        while (System.currentTimeMillis() < until && AddCameraTestSupport.serialRefusals(add) < 2)
            AppDriver.settle();
        assertEquals(1, AddCameraTestSupport.serialRefusals(add));
        assertEquals(add.getString(R.string.add_cam32_solopro_page04_text), AddCameraTestSupport.dialogMessage());
        assertEquals(0, AddCameraTestSupport.serialRefusals(add));
    }

    /**
     * A Solo Pro base station's serial sent from the QR code page, and the page left with back
     * before the service answered: the answer comes to a page that is gone, and is let go.
     */
    @Test
    public void serialPageLeftWhileChecking() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity add = soloProSerialPage(app, CamsTestSupport.mainScreen(app));
        type(add, R.id.editTextSn, AddCameraTestSupport.NEW_SOLO_PRO_BASE);
        add.findViewById(R.id.btnNext).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && looper.isIdle(); i++)
            Thread.sleep(50);
        app.close(add);
        assertTrue(add.isDestroyed());
    }

    /**
     * The camera permission not yet given, asked for by the QR code page, and the request broken off
     * (the system answers with no result): taken as not given, the permission guide is opened and
     * the page before shown.
     */
    @Test
    public void cameraRequestBrokenOff() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity main = CamsTestSupport.mainScreen(app);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity add = soloProSerialPage(app, main);
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        add.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        AppDriver.settle();
        awaitPage(add, AddCameraFragment31.class);
        assertEquals(PadGuidePermissionCameraActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The QR code page left for another app and come back to, twice: its scanner shows the camera
     * again, one scanner in the page's frame.
     */
    @Test
    public void scannerAfterReturn() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity add = soloProSerialPage(app, CamsTestSupport.mainScreen(app));
        AddCameraTestSupport.scanner(add);
        for (int i = 0; i < 2; i++) {
            app.cover(add);
            app.uncover(add);
            AddCameraTestSupport.scanner(add);
        }
    }

    /**
     * A Solo Pro base station with two cameras, by its serial: the base station paired, its two
     * cameras shown, Yes leads to naming them; after another screen covered the page, one named, a
     * time zone picked, both registered with it.
     */
    @Test
    public void addBaseStationWithTwoCameras() throws Exception {
        String base = AddCameraTestSupport.NEW_SOLO_PRO_BASE_TWO;
        AddCameraTestSupport.cameraInSetupMode(base).plugIn(base);
        AppDriver app = new AppDriver("addcam-basestation-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = soloProSerialPage(app, main);
        type(add, R.id.editTextSn, base);
        tap(add, R.id.btnNext);
        awaitPage(add, AddCameraFragment48.class);
        AddCameraTestSupport.awaitShown(add, R.id.btn_add_48_yes);
        tap(add, R.id.btn_add_48_yes);
        awaitPage(add, AddCameraFragment49.class);
        androidx.recyclerview.widget.RecyclerView cams = add.findViewById(R.id.recycler);
        for (int i = 0; i < 10 && cams.getChildCount() < 2; i++)
            AppDriver.settle();
        app.cover(add);
        app.uncover(add);
        ((android.widget.EditText) cams.getChildAt(0).findViewById(R.id.editCamName)).setText("Lawn");
        int tid = AddCameraTestSupport.pickTimeZone(add, 6);
        app.picture(add);
        tap(add, R.id.btn_add_49);
        for (int i = 0; i < 10 && !add.isFinishing(); i++)
            AppDriver.settle();
        assertEquals(tid, AddCameraTestSupport.registeredTid("Lawn"));
        assertEquals(tid, AddCameraTestSupport.registeredTid("SWC0050000000413"));
    }

    /**
     * A wired BC1 P by its serial number: the camera cabled to the router, its serial typed, paired,
     * named, its time zone picked, registered with it and listed.
     */
    @Test
    public void addWiredCameraBySerial() throws Exception {
        AddCameraTestSupport.cameraInSetupMode(AddCameraTestSupport.NEW_BC1P).plugIn(AddCameraTestSupport.NEW_BC1P);
        AppDriver app = new AppDriver("addcam-wired-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity add = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAddBradetro);
        app.cover(main);
        awaitPage(add, AddCameraFragment100.class);
        tap(add, R.id.pad100_layout_filter_business);
        tap(add, R.id.add100_bc1_p);
        tap(add, R.id.pad100_btn_next);
        awaitPage(add, AddCameraFragment31.class);
        tap(add, R.id.btnNext);
        awaitPage(add, AddCameraFragment32.class);
        type(add, R.id.editTextSn, AddCameraTestSupport.NEW_BC1P);
        tap(add, R.id.btnNext);
        awaitPage(add, AddCameraFragment17.class);
        AddCameraTestSupport.awaitShown(add, R.id.layout_next_btn);
        tap(add, R.id.layout_next_btn);
        awaitPage(add, AddCameraFragment26.class);
        type(add, R.id.cameraNameText, "Driveway");
        int tid = AddCameraTestSupport.pickTimeZone(add, 9);
        tap(add, R.id.layout_watch_now_btn);
        for (int i = 0; i < 10 && !add.isFinishing(); i++)
            AppDriver.settle();
        assertEquals(tid, AddCameraTestSupport.registeredTid("Driveway"));
        app.close(add);
        app.uncover(main);
        CamsTestSupport.settle(3);
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        CamsTestSupport.settle(2);
        assertNotNull(CamsTestSupport.tile(main, "Driveway"));
    }
}
