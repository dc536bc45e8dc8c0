/*
 * Robolectric tests that drive the phone's Video AI, audio AI and Now On Air screens through
 * AppDriver, tapping views with the VcaTestSupport and CamsTestSupport helpers. Each step checks
 * two things: what the screen shows, and what the stubbed web endpoints recorded, read back
 * through VcaEndpoints. The main looper is paused, so queued work runs only when a helper waits or
 * AppDriver.settle is called. A typical flow opens an activity, taps, takes the activity it
 * started with app.follow, asserts, and closes child screens before going back to their parent.
 * The tab host and live surface view are replaced by the registered shadows.
 */
package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VcaTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.VcaEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The Video AI jobs on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class VcaJobsTest {

    /**
     * The Video AI settings show the camera's AI kinds; a switch and a kind's alert settings
     * are sent and shown again on return; a kind stored outdoors with no camera view opens
     * outdoors and is sent so; a fall refresh of an offline camera is refused.
     */
    @Test
    public void videoAiSettings() throws Exception {
        // Each test builds its own AppDriver from a different string. The endpoint state it
        // asserts on is read through AppDriver.web() within the same test.
        AppDriver app = new AppDriver("vca-phone-settings");
        Activity vca = VcaTestSupport.openVideoAi(app, "Living Room");
        assertTrue(vca instanceof SetVcaActivity);
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        // With the looper paused, the detection rows may appear only after queued work runs, so
        // the test waits for the layout instead of reading it at once. The pet row is expected to
        // stay hidden.
        assertTrue(VcaTestSupport.awaitShown(vca, R.id.layout_human_detection));
        assertTrue(((CheckBox) vca.findViewById(R.id.checkbox_human_detection)).isChecked());
        assertFalse(((CheckBox) vca.findViewById(R.id.checkbox_vehicle_detection)).isChecked());
        assertFalse(vca.findViewById(R.id.layout_pet_detection).isShown());
        app.picture(vca);

        VcaTestSupport.tap(vca, R.id.checkbox_vehicle_detection);
        // A tap on the list sends the change at once, with no save step. The vehicle kind of
        // camera 20001 is the record under "14", and its enable field becomes 1.
        assertEquals(1, web.kind("20001", "14").get("enable").getAsInt());

        VcaTestSupport.tap(vca, R.id.enter_human_detection);
        // app.follow returns the activity that the tapped screen started. Here that is the human
        // detection page, whose writes land in record "12".
        Activity edit = app.follow(vca);
        assertTrue(edit instanceof SetVcaEditActivity);
        assertEquals(edit.getString(R.string.VideoAI_Page_Human_Detection_Title),
                ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        CheckBox notify = edit.findViewById(R.id.checkbox_event_notification);
        assertTrue(notify.isChecked());
        VcaTestSupport.tap(notify);
        // The event notification checkbox maps to the vca_email field, so unticking it sends 0.
        assertEquals(0, web.kind("20001", "12").get("vca_email").getAsInt());
        LinearLayout mails = edit.findViewById(R.id.Layout_Email_Fragment);
        CheckBox mail = mails.findViewById(R.id.email_checkbox);
        assertEquals("demo@bradetro.test", mail.getText().toString());
        VcaTestSupport.tap(mail);
        // Unticking the one listed address sets the first entry of the kind's inform array to the
        // string "0", not to a number.
        assertEquals("0", web.kind("20001", "12").getAsJsonArray("inform").get(0).getAsString());
        app.picture(edit);

        VcaTestSupport.tap(edit, R.id.enter_ai_parameter);
        Activity ai = app.follow(edit);
        assertTrue(ai instanceof SetVcaAiEditActivity);
        VcaTestSupport.tap(ai, R.id.rb_env_outdoor);
        // vca_detail is stored as a JSON string. The check therefore looks for the sceneType pair
        // as text rather than parsing it.
        assertTrue(web.kind("20001", "12").get("vca_detail").getAsString().contains("\"sceneType\":\"outdoor\""));
        app.picture(ai);
        // Closing the AI page leaves the kind page alive, so the schedule checkbox can still be
        // tapped on it.
        app.close(ai);

        VcaTestSupport.tap(edit, R.id.checkbox_event_schedule);
        assertEquals(1, web.kind("20001", "12").get("vca_schedule").getAsInt());
        app.close(edit);

        // reopened, the page shows what was saved
        Activity again = app.start(vca.getIntent());
        assertTrue(VcaTestSupport.awaitShown(again, R.id.layout_vehicle_detection));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_vehicle_detection)).isChecked());
        // a kind stored outdoors with no camera view opens outdoors and stays so
        VcaTestSupport.tap(again, R.id.enter_vehicle_detection);
        Activity vehicle = app.follow(again);
        VcaTestSupport.tap(vehicle, R.id.enter_ai_parameter);
        Activity vehicleAi = app.follow(vehicle);
        // The vehicle kind's AI page opens with outdoor already picked. The next check proves that
        // opening it also leaves outdoor in the stored detail.
        assertTrue(((RadioButton) vehicleAi.findViewById(R.id.rb_env_outdoor)).isChecked());
        assertTrue(web.kind("20001", "14").get("vca_detail").getAsString().contains("\"sceneType\":\"outdoor\""));
        app.close(vehicleAi);
        app.close(vehicle);

        VcaTestSupport.tap(again, R.id.enter_fall_detection);
        Activity fall = app.follow(again);
        VcaTestSupport.tap(fall, R.id.btn_refresh);
        // The first refresh succeeds while the camera is online and is recorded exactly once.
        assertEquals(fall.getString(R.string.Settings_Set_Video_Ai_Edit_Refresh_Success), VcaTestSupport.dialogMessage());
        assertEquals(1, web.fallRefreshes().size());
        // Editing the stub state directly marks camera 20001 offline, without going through the
        // app.
        AppDriver.web().state().camera("20001").addProperty("alive", 0); // the camera goes offline
        VcaTestSupport.tap(fall, R.id.btn_refresh);
        assertEquals(fall.getString(R.string.Settings_Set_Video_Ai_Edit_Refresh_Fail), VcaTestSupport.dialogMessage());
        // The count stays at 1. The refused refresh shows its failure message without adding a
        // request to the endpoint's record.
        assertEquals(1, web.fallRefreshes().size());
    }

    /**
     * A kind's alert e-mails: a mistyped address is refused and the list stays; a new one
     * goes on the kind's list and is deleted from it again.
     */
    @Test
    public void videoAiEmails() throws Exception {
        AppDriver app = new AppDriver("vca-phone-emails");
        Activity edit = VcaTestSupport.openKind(app, "Living Room", R.id.enter_human_detection);
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        VcaTestSupport.tap(edit, R.id.add_image);
        ((EditText) CamsTestSupport.inDialog(R.id.email_text_field)).setText("family.example.com");
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.set_add_btn));
        // The stored list is unchanged, holding only the original address, and no row was added
        // for the rejected text (emailRow returns null).
        assertEquals("[\"demo@bradetro.test\"]", web.kind("20001", "12").get("alert_email").toString());
        assertEquals(null, VcaTestSupport.emailRow(edit, "family.example.com"));

        VcaTestSupport.tap(edit, R.id.add_image);
        ((EditText) CamsTestSupport.inDialog(R.id.email_text_field)).setText("family@example.com");
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.set_add_btn));
        // The accepted address is appended after the existing one, and its new row starts ticked.
        assertEquals("[\"demo@bradetro.test\",\"family@example.com\"]", web.kind("20001", "12").get("alert_email").toString());
        CheckBox family = VcaTestSupport.emailRow(edit, "family@example.com");
        assertTrue(family.isChecked());
        app.picture(edit);

        // The delete icon sits beside the checkbox, so it is looked up in the checkbox's parent
        // row.
        VcaTestSupport.tap(((android.view.View) family.getParent()).findViewById(R.id.del_image));
        assertEquals("[\"demo@bradetro.test\"]", web.kind("20001", "12").get("alert_email").toString());
        assertEquals(null, VcaTestSupport.emailRow(edit, "family@example.com"));
        // Deleting one row leaves the original address both stored and visible.
        assertTrue(VcaTestSupport.emailRow(edit, "demo@bradetro.test").isShown());
    }

    /**
     * A kind's schedule page: leaving it with a change is questioned; Done saves the days
     * left on, and the kind's page hands the saved week back to it.
     */
    @Test
    public void videoAiSchedule() throws Exception {
        AppDriver app = new AppDriver("vca-phone-schedule");
        Activity edit = VcaTestSupport.openKind(app, "Living Room", R.id.enter_human_detection);
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        // The schedule checkbox is ticked before opening the schedule screen through the
        // enter_motion_mask row.
        VcaTestSupport.tap(edit, R.id.checkbox_event_schedule);
        VcaTestSupport.tap(edit, R.id.enter_motion_mask);
        Activity schedule = app.follow(edit);
        assertTrue(schedule instanceof SetScheduleActivity);
        assertEquals(schedule.getString(R.string.SetSchedule_Turn_Alert_Off), ((TextView) schedule.findViewById(R.id.textTitle)).getText().toString());
        // The schedule page opens with its turn-off-all checkbox ticked.
        assertTrue(((CheckBox) schedule.findViewById(R.id.set_schedule_turnoff_all_checkbox)).isChecked());
        // Unticking Monday and Tuesday is the change that makes leaving the page ask first.
        VcaTestSupport.tap(schedule, R.id.set_schedule_mon_checkbox);
        VcaTestSupport.tap(schedule, R.id.set_schedule_tues_checkbox);
        app.picture(schedule);

        VcaTestSupport.tap(schedule, R.id.back_button);
        // Cancel in the leave dialog keeps the page open, so the change can still be saved.
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_cancel)); // stays to save
        assertFalse(schedule.isFinishing());
        VcaTestSupport.tap(schedule, R.id.set_schedule_done_btn);
        // After Done, finishing may need several rounds of queued work. The loop is capped at five
        // rounds, so a page that never finishes fails at the assert instead of looping forever.
        for (int i = 0; i < 5 && !schedule.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(schedule.isFinishing());
        // Days left off are stored as empty strings. A day left on stores the full-day range
        // "0000-2359," with its trailing comma.
        assertEquals("", web.kind("20001", "12").get("vca_schedule_mon").getAsString());
        assertEquals("", web.kind("20001", "12").get("vca_schedule_tue").getAsString());
        assertEquals("0000-2359,", web.kind("20001", "12").get("vca_schedule_sun").getAsString());
        app.close(schedule);
        app.close(edit);

        // Restarting the kind page from its old intent and reopening the schedule shows the saved
        // week: Monday stays off and Wednesday stays on.
        Activity again = app.start(edit.getIntent());
        VcaTestSupport.tap(again, R.id.enter_motion_mask);
        Activity reopened = app.follow(again);
        assertFalse(((CheckBox) reopened.findViewById(R.id.set_schedule_mon_checkbox)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.set_schedule_wed_checkbox)).isChecked());
    }

    /**
     * The camera's saved faces, from the face recognition settings: one renamed, then both
     * deleted; leaving the face screen with no saved face is questioned.
     */
    @Test
    public void savedFaces() throws Exception {
        AppDriver app = new AppDriver("vca-phone-faces");
        Activity vca = VcaTestSupport.openVideoAi(app, "Living Room");
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        assertTrue(VcaTestSupport.awaitShown(vca, R.id.enter_face_recognition));
        VcaTestSupport.tap(vca, R.id.enter_face_recognition);
        Activity face = app.follow(vca);
        assertTrue(VcaTestSupport.awaitShown(face, R.id.layout_enter_saved_face));
        VcaTestSupport.tap(face, R.id.layout_enter_saved_face);
        Activity saved = app.follow(face);
        assertTrue(saved instanceof com.bradetro.phone.vca.VcaSavedFaceActivity);
        RecyclerView photos = saved.findViewById(R.id.recycler_photos);
        // The fixture holds two saved faces for camera 20001.
        assertEquals(2, photos.getAdapter().getItemCount());

        // Picking one photo makes the send button available. It opens a rename dialog prefilled
        // with the face's current name.
        VcaTestSupport.tap(photos.getChildAt(0).findViewById(R.id.img));
        VcaTestSupport.tap(saved, R.id.btn_send);
        EditText name = (EditText) CamsTestSupport.inDialog(R.id.name);
        assertEquals("Grandma", name.getText().toString());
        name.setText("Grandpa");
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_send));
        // The new name reaches both the first face on the endpoint and the visible first row.
        assertEquals("Grandpa", web.faces("20001").get(0).get("name").getAsString());
        assertEquals("Grandpa", ((TextView) photos.getChildAt(0).findViewById(R.id.name)).getText().toString());
        app.picture(saved);

        VcaTestSupport.tap(photos.getChildAt(0).findViewById(R.id.img));
        VcaTestSupport.tap(photos.getChildAt(1).findViewById(R.id.img));
        // With two photos picked, the rename button is hidden, so only deletion is offered.
        assertFalse(saved.findViewById(R.id.btn_send).isShown()); // one name at a time
        VcaTestSupport.tap(saved, R.id.btn_delete);
        // The confirm button in the delete dialog uses the btn_send id, and confirming removes
        // both faces.
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_send));
        assertTrue(web.faces("20001").isEmpty());
        app.close(saved);

        // leaving the face screen with no saved face asks first
        VcaTestSupport.tap(face, R.id.back_button);
        // With no saved face left, going back shows a question built from two joined strings, and
        // the face page does not finish.
        assertEquals(face.getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_1) + face.getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_2),
                VcaTestSupport.dialogMessage());
        assertFalse(face.isFinishing());
    }

    /**
     * A camera with no AI service opens the AI service pages; a service's subscribe opens
     * its upgrade page in the app's web page screen, the plan chosen stays unpaid; fall detection
     * is not for sale.
     */
    @Test
    public void aiServicePages() throws Exception {
        AppDriver app = new AppDriver("vca-phone-pages");
        // The Nursery camera has no AI service, so the Video AI entry opens the service pages
        // (VcaActivity) instead of the settings screen.
        Activity pages = VcaTestSupport.openVideoAi(app, "Nursery");
        assertTrue(pages instanceof com.bradetro.phone.vca.VcaActivity);
        app.picture(pages);

        VcaTestSupport.tap(pages, R.id.layout_fall_detection);
        Activity fall = app.follow(pages);
        VcaTestSupport.tap(fall, R.id.btn_subscribe);
        // Fall detection's subscribe shows only a not-available message, and that page is closed
        // again.
        assertEquals(fall.getString(R.string.Service_Not_Available), VcaTestSupport.dialogMessage());
        app.close(fall);

        VcaTestSupport.tap(pages, R.id.layout_human_detection);
        Activity human = app.follow(pages);
        assertTrue(human instanceof com.bradetro.phone.vca.VcaObjectPageActivity);
        assertEquals(human.getString(R.string.VideoAI_Page_Human_Detection_Title),
                ((TextView) human.findViewById(R.id.object_title)).getText().toString());
        VcaTestSupport.tap(human, R.id.btn_subscribe);
        // Subscribe asks for a camera. The first row is picked, and the dialog's bottom button
        // confirms the choice.
        RecyclerView cams = (RecyclerView) CamsTestSupport.inDialog(R.id.dialog_camera_recyclerview);
        VcaTestSupport.tap(cams.getChildAt(0).findViewById(R.id.btn_check));
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.dialog_vca_select_bottom));
        // app.nextStarted returns the intent the app started next. Here it targets the web page
        // screen with the upgrade URL.
        android.content.Intent web = app.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL ends with "u1", the same key under which the endpoint stores the chosen plan.
        assertTrue(web.getStringExtra("url").endsWith("/upgrade/mobile_upgrade_index/u1"));
        com.google.gson.JsonObject plan = VcaEndpoints.of(AppDriver.web()).chosenPlans().get("u1");
        assertEquals("1001", plan.get("uid").getAsString());
        // The plan is recorded for uid "1001" with paid still 0, since no payment is made.
        assertEquals(0, plan.get("paid").getAsInt());
    }

    /**
     * The main screen's drawer opens the audio AI services, listing only the sound ones;
     * baby cry's free trial, for a picked camera, opens the upgrade page of the trial plan (the
     * plan id plus 100), which stays unpaid.
     */
    @Test
    public void audioAiFromDrawer() throws Exception {
        AppDriver app = new AppDriver("vca-phone-audio");
        Activity main = CamsTestSupport.mainScreen(app);
        // The audio AI menu item in the drawer opens the same VcaActivity, with an audio title and
        // without the human detection row.
        Activity pages = com.bradetro.PlanTestSupport.openFromDrawer(app, main, R.id.menuItemAudioAI);
        assertTrue(pages instanceof com.bradetro.phone.vca.VcaActivity);
        assertEquals(pages.getString(R.string.Menu_Item_Audio_AI_Services), ((TextView) pages.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(pages.findViewById(R.id.layout_human_detection).isShown());
        app.picture(pages);

        VcaTestSupport.tap(pages, R.id.layout_baby_service);
        Activity cry = app.follow(pages);
        assertEquals(cry.getString(R.string.VideoAI_Page_Baby_Crying_Title_New), ((TextView) cry.findViewById(R.id.object_title)).getText().toString());
        VcaTestSupport.tap(cry, R.id.btn_freetrail);
        // The free trial asks for confirmation first. After btn_ok, the same camera-pick dialog
        // follows as in the subscribe flow.
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_ok));
        RecyclerView cams = (RecyclerView) CamsTestSupport.inDialog(R.id.dialog_camera_recyclerview);
        VcaTestSupport.tap(cams.getChildAt(0).findViewById(R.id.btn_check));
        VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.dialog_vca_select_bottom));
        android.content.Intent web = app.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        com.google.gson.JsonObject plan = VcaEndpoints.of(AppDriver.web()).chosenPlans().get("u1");
        // The chosen plan records the trial plan id in pid_new, still unpaid.
        assertEquals("116", plan.get("pid_new").getAsString());
        assertEquals(0, plan.get("paid").getAsInt());
    }

    /**
     * Now On Air's promo card for an account whose only own camera is a baby camera with
     * a sound plan: the baby bundle card's learn more opens the bundle's page, whose subscribe
     * goes to that camera's upgrade page, unpaid.
     */
    @Test
    public void babyBundleFromNowOnAir() throws Exception {
        AppDriver app = new AppDriver("vca-phone-noa");
        // keep saves these cameras' records so that finally can restore them. The edits below
        // change shared stub state that would otherwise remain for later tests.
        java.util.Map<String, com.google.gson.JsonObject> kept = CamsTestSupport.keep("20001", "20002", "20003", "20004", "20006", "20007", "20008");
        try {
            // Every kept camera except 20004 is given uid "1002", which leaves 20004 as the
            // account's only own camera.
            for (String cid : kept.keySet())
                if (!cid.equals("20004"))
                    CamsTestSupport.camera(cid).addProperty("uid", "1002"); // shared with the account, not its own
            com.google.gson.JsonArray sound = new com.google.gson.JsonArray();
            sound.add(19);
            // Only camera 20004 gets a vca array and a pbdays value. The card checks below depend
            // on both.
            CamsTestSupport.camera("20004").add("vca", sound);
            CamsTestSupport.camera("20004").addProperty("pbdays", 3);
            Activity main = CamsTestSupport.mainScreen(app);
            VcaTestSupport.tap(main, R.id.bottom_menu_noa);
            // btn_done dismisses the dialog shown when Now On Air opens, so the list underneath
            // can be used.
            VcaTestSupport.tap(CamsTestSupport.inDialog(R.id.btn_done));
            RecyclerView list = main.findViewById(R.id.recyclerNowOnAir);
            // Scrolling and then settling binds the item at position 2.
            // findViewHolderForAdapterPosition would return null for a position that has not been
            // laid out.
            list.scrollToPosition(2);
            AppDriver.settle();
            android.view.View card = list.findViewHolderForAdapterPosition(2).itemView;
            // The promo card shows the baby bundle layout, not the audio plan layout.
            assertTrue(card.findViewById(R.id.layout_plan_baby).isShown());
            assertFalse(card.findViewById(R.id.layout_plan_audio).isShown());
            app.picture(main);

            VcaTestSupport.tap(card.findViewById(R.id.btn_growthhack_learnMore));
            Activity bundle = app.follow(main);
            assertTrue(bundle instanceof com.bradetro.phone.vca.VcaObjectPageActivity);
            assertEquals(bundle.getString(R.string.VideoAI_Page_Bundle_BabyCam), ((TextView) bundle.findViewById(R.id.object_title)).getText().toString());
            // From the bundle page, subscribe goes straight to the web page screen, with no
            // camera-pick dialog.
            VcaTestSupport.tap(bundle, R.id.btn_subscribe);
            android.content.Intent web = app.nextStarted();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            com.google.gson.JsonObject plan = VcaEndpoints.of(AppDriver.web()).chosenPlans().get("u1");
            assertEquals("25", plan.get("pid_new").getAsString());
            // The chosen plan is tied to camera 20004 with pid_new "25", still unpaid.
            assertEquals("20004", plan.get("cid").getAsString());
            assertEquals(0, plan.get("paid").getAsInt());
        } finally {
            // Restoring in finally puts the kept camera records back even when an assertion above
            // fails.
            CamsTestSupport.restore(kept);
        }
    }
}
