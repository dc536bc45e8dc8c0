package com.bradetro.pad;

import static com.bradetro.CameraInfoTestSupport.cameraInfo;
import static com.bradetro.CameraInfoTestSupport.inSight;
import static com.bradetro.MyAccountTestSupport.UID;
import static com.bradetro.MyAccountTestSupport.await;
import static com.bradetro.MyAccountTestSupport.childShowing;
import static com.bradetro.MyAccountTestSupport.dialog;
import static com.bradetro.PlanTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.MyAccountTestSupport;
import com.bradetro.PlanTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.MyAccountEndpoints;
import com.bradetro.stubs.WebStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tablet's camera info jobs, in my account's camera services: a camera's plan and details, removing it, ending a Video AI plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraInfoJobsTest {

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws; an id
     * missing from root fails on the null view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Solo 3's details and plan; removing it: two of the three boxes leave no way to submit, the
     * third does; the camera is woken over MQTT, then dropped, gone from my account and the camera list.
     */
    @Test
    public void removeASolo3AfterItsThreeConfirmations() throws Exception {
        AppDriver app = new AppDriver("caminfo-tablet-remove");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        // Paired with the uncover call made after the account page is closed.
        app.cover(main);
        View garden = cameraInfo(account, MyAccountInfoFragment.class, "Garden");
        assertEquals("Model: Solo 3", text(garden, R.id.text_bradetro_phone));
        assertEquals("Serial number: SWH0020000000103", text(garden, R.id.text_bradetro_sn));
        assertEquals("(UTC+00:00) London", text(garden, R.id.text_bradetro_timezone));
        assertEquals("BradeTro Solo 3 Standard", text(garden, R.id.text_current_plan));
        inSight(garden);
        app.picture(account);

        tap(garden.findViewById(R.id.btn_bradetro_deactivate));
        Dialog confirm = dialog();
        tap(confirm.findViewById(R.id.checkbox_deactivate1));
        tap(confirm.findViewById(R.id.checkbox_deactivate2));
        // With two of the three boxes ticked, the submit button is not shown at all. It is not
        // merely disabled, so only the third box leads to submitting.
        assertFalse(confirm.findViewById(R.id.submit_deactivate).isShown());
        tap(confirm.findViewById(R.id.checkbox_deactivate3));
        tap(confirm.findViewById(R.id.submit_deactivate));
        MyAccountInfoFragment info = MyAccountTestSupport.fragment(account, MyAccountInfoFragment.class);
        await(() -> web.state().camera("20003") == null && childShowing(info, R.id.text_bradetro_name, "Garden") == null && childShowing(info, R.id.text_bradetro_name, "Front Door") != null);
        // Exactly one wake-up is recorded, for the Garden serial, and it went over MQTT.
        assertEquals(Arrays.asList("SWH0020000000103 by mqtt"), CameraEndpoints.of(web).wakeUps());
        assertNull(web.state().camera("20003"));
        assertNull(childShowing(info, R.id.text_bradetro_name, "Garden"));
        // The done dialog is found by the view it contains rather than as the latest dialog.
        Dialog done = MyAccountTestSupport.dialogWith(R.id.tvdeactivate_Info);
        assertEquals("The camera has been removed from your account.", text(done.getWindow().getDecorView(), R.id.tvdeactivate_Info));
        app.picture(account);
        tap(done.findViewById(R.id.dialog_deactivate_bottom));

        app.close(account);
        app.uncover(main);
        // Gives the camera list on the main screen time to reload, so the tile checks below see
        // the removal.
        CamsTestSupport.settle(3);
        assertNotNull(CamsTestSupport.tile(main, "Hall"));
        assertNull(CamsTestSupport.tile(main, "Garden"));
    }

    /**
     * The Solo 3's face cover service; ending it: kept at the first question, ended at the second;
     * the page then tells when it ends and offers nothing more to end.
     */
    @Test
    public void endTheFaceCoverPlanAfterKeepingItOnce() throws Exception {
        AppDriver app = new AppDriver("caminfo-tablet-vca");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        View garden = cameraInfo(account, MyAccountInfoFragment.class, "Garden");
        assertEquals("Standard", text(garden, R.id.textimg_current_plan));
        // Before any plan is ended, the list of ending plans is hidden.
        assertFalse(garden.findViewById(R.id.lv_vca_plan_info).isShown());

        // Runs the same path twice. The first pass, with end false, answers the question with the
        // negative button and keeps the plan. The second, with end true, answers with the positive
        // button and ends it.
        for (boolean end : new boolean[] {false, true}) {
            tap(garden.findViewById(R.id.btn_bradetro_changeplan));
            tap(dialog().findViewById(R.id.pad_unsubscribe_services));
            ListView services = dialog().findViewById(R.id.change_ai_list);
            assertEquals("Covered Face Alert", services.getAdapter().getItem(0));
            shadowOf(services).performItemClick(0);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            tap(ask.getButton(end ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
            AppDriver.settle();
            // Only after keeping is the plan checked at once, and it must still have deactivate
            // "0". The ending is checked by the wait below, since its result arrives later.
            if (!end)
                assertEquals("0", MyAccountEndpoints.of(web).vcaPlan(UID, "20003", "23").get("deactivate").getAsString());
        }
        MyAccountInfoFragment info = MyAccountTestSupport.fragment(account, MyAccountInfoFragment.class);
        // Waits for deactivate "1" and for the Garden row to be a view other than the one held in
        // garden. A new view shows the list was rebuilt, which is why the camera's info is looked
        // up again below.
        await(() -> "1".equals(MyAccountEndpoints.of(web).vcaPlan(UID, "20003", "23").get("deactivate").getAsString())
                && childShowing(info, R.id.text_bradetro_name, "Garden") != garden);
        View reloaded = cameraInfo(account, MyAccountInfoFragment.class, "Garden");
        ListView ends = reloaded.findViewById(R.id.lv_vca_plan_info);
        assertTrue(ends.isShown());
        assertEquals("Covered Face Alert ends on 2030-02-10", ends.getAdapter().getItem(0));
        inSight(reloaded);
        app.picture(account);
        tap(reloaded.findViewById(R.id.btn_bradetro_changeplan));
        // Once the only service has ended, the change-plan dialog no longer shows the unsubscribe
        // choice.
        assertFalse(dialog().findViewById(R.id.pad_unsubscribe_services).isShown());
    }

    /** With the account's language Japanese ("jp"), the note on adding services joins its words without spaces. */
    @Test
    public void japaneseServicesNoteHasNoSpaces() throws Exception {
        AppDriver app = new AppDriver("caminfo-tablet-jp");
        WebStandIn web = AppDriver.web();
        // Keeps the account's language so the finally block can put it back, so the change does
        // not outlive this test.
        String lang = web.state().account(UID).get("lang").getAsString();
        web.state().account(UID).addProperty("lang", "jp");
        try {
            Activity main = MyAccountTestSupport.login(app);
            Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
            View camera = cameraInfo(account, MyAccountInfoFragment.class, "Garden");
            // The words "Tap", "Video AI", "and", "Audio AI" and "to see…" run together with no
            // spaces between them, which is what the Japanese setting should produce.
            assertEquals("TapVideo AIandAudio AIto see the services you can add.", text(camera, R.id.text_no_service_object));
        } finally {
            web.state().account(UID).addProperty("lang", lang);
        }
    }
}
