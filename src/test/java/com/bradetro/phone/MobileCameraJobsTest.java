package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.bradetro.LiveTestSupport;
import com.bradetro.MyAccountTestSupport;
import com.bradetro.PlanTestSupport;
import com.bradetro.PushTestSupport;
import com.bradetro.R;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.MobileCameraEndpoints;
import com.bradetro.stubs.PushDeliverer;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowPhoneCamera;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The phone working as a camera. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowPhoneCamera.class})
public class MobileCameraJobsTest {
    private static final String PHONE_SN = "SWU1000000000108", PHONE_CID = "20008";

    /**
     * From the drawer: the guide, the overlay permission, then the account's phone camera that
     * another phone streams is taken over; this phone streams its camera and microphone to it (the
     * camera is alive with this phone's model) until the page's close ends the stream. The camera
     * refused at the prompt shows the page's message; allowed, the stream starts from the phone
     * camera's own camera page, which the list now names with this phone's model; a push from the
     * service opens the stream page by itself and streams again.
     */
    @Test
    public void phoneStreamsAsTheAccountsCamera() throws Exception {
        AppDriver app = new AppDriver("mobile-phone");
        Activity main = LiveTestSupport.login(app);
        MobileCameraEndpoints mobile = MobileCameraEndpoints.of(AppDriver.web());
        // the camera not allowed yet: the stream page asks for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        Activity guide = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMobile);
        assertTrue(guide instanceof MobileGuideActivity);
        app.cover(main);
        PlanTestSupport.tap(guide.findViewById(R.id.mobile_guide_btn_no));
        Activity overlay = MyAccountTestSupport.startNext(app);
        assertTrue(overlay instanceof GuidePermissionOverlayActivity);
        app.cover(guide);
        PlanTestSupport.tap(overlay.findViewById(R.id.guide_permission_btn_go));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app.nextStarted().getAction());
        // the system's setting: the user allows the app over other apps and comes back
        app.cover(overlay);
        ShadowSettings.setCanDrawOverlays(true);
        app.uncover(overlay);
        assertTrue(overlay.isFinishing());
        app.close(overlay);
        app.uncover(guide);
        assertTrue(guide.isFinishing());
        app.close(guide);
        app.uncover(main);

        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover.isShowing());
        PlanTestSupport.tap(cover.findViewById(R.id.mobile_stream_cover_btn_yes));
        Activity stream = startWhenStarted(app);
        assertTrue(stream instanceof MobileStreamActivity);
        TextView status = stream.findViewById(R.id.text_mobile_status);
        // the mistake: the user refuses the camera at the prompt and closes the page
        ShadowActivity.PermissionsRequest asked = shadowOf(stream).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        stream.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();
        assertEquals("Camera and microphone access are needed to stream", status.getText().toString());
        app.picture(stream);
        PlanTestSupport.tap(stream.findViewById(R.id.btn_mobile_close));
        app.close(stream);
        assertEquals(2, AppDriver.web().state().camera(PHONE_CID).get("alive").getAsInt());

        // allowed, from the phone camera's tile: its camera page (this phone's camera) starts the stream
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyBradeTroListItem tile = LiveTestSupport.camera(PHONE_CID);
        assertEquals(Build.MODEL, tile.getMobileModel());
        Activity page = app.start(LiveTestSupport.tileIntent(tile, false));
        Button start = page.findViewById(R.id.ring_play_btn);
        assertEquals("Start streaming", start.getText().toString());
        PlanTestSupport.tap(start);
        stream = startWhenStarted(app);
        assertTrue(page.isFinishing());
        assertTrue(stream instanceof MobileStreamActivity);
        TextView streaming = stream.findViewById(R.id.text_mobile_status);
        MyAccountTestSupport.await(() -> streaming.getText().toString().equals("Streaming"));
        assertEquals("Streaming", streaming.getText().toString());
        assertEquals("Old Phone", ((TextView) stream.findViewById(R.id.text_mobile_name)).getText().toString());
        JsonObject cam = AppDriver.web().state().camera(PHONE_CID);
        assertEquals(1, cam.get("alive").getAsInt());
        assertEquals(Build.MODEL, cam.get("mobile_model").getAsString());
        assertTrue(mobile.stream(PHONE_SN).open);
        for (int i = 0; i < 3; i++)
            AppDriver.settle();
        app.picture(stream);

        PlanTestSupport.tap(stream.findViewById(R.id.btn_mobile_close));
        assertTrue(stream.isFinishing());
        app.close(stream);
        MyAccountTestSupport.await(() -> !mobile.stream(PHONE_SN).open);
        MobileCameraEndpoints.Stream s = mobile.stream(PHONE_SN);
        assertFalse(s.open);
        assertTrue("video frames " + s.video, s.video > 0);
        assertTrue("audio bytes " + s.audio, s.audio > 0);
        assertEquals(2, cam.get("alive").getAsInt());

        // a push from the service (a viewer wants the phone camera): the stream page opens by itself, logs in and streams again
        PushTestSupport.push().mobileStream(PHONE_CID);
        PushDeliverer.deliver();
        stream = startWhenStarted(app);
        assertTrue(stream instanceof MobileStreamActivity);
        TextView woken = stream.findViewById(R.id.text_mobile_status);
        MyAccountTestSupport.await(() -> woken.getText().toString().equals("Streaming"));
        assertEquals("Streaming", woken.getText().toString());
        assertTrue(mobile.stream(PHONE_SN).open);
        PlanTestSupport.tap(stream.findViewById(R.id.btn_mobile_close));
        app.close(stream);
        MyAccountTestSupport.await(() -> !mobile.stream(PHONE_SN).open);
        assertEquals(2, cam.get("alive").getAsInt());
    }

    /** Starts the activity the app starts once it does (the cover waits 5 s before registering). */
    private static Activity startWhenStarted(AppDriver app) throws Exception {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppDriver.settle();
            next = app.nextStarted();
        }
        if (next == null)
            throw new AssertionError("nothing was started");
        return app.start(next);
    }
}
