/*
 * Three Robolectric tests on a landscape tablet layout cover cloud plans, the free trial and smart
 * connection. Each logs in, opens its page from the drawer or from my account, taps through it,
 * and checks both the screen and the server records read through PlanEndpoints, MyAccountEndpoints
 * and web.state(). Web pages the app would show are fetched, submitted and followed by
 * PlanTestSupport, so the payment flow can be traced from the upgrade page to its answer. In the
 * first two tests the payment is recorded but left unpaid, and the tests then check the plan id
 * the server holds for the camera.
 */
package com.bradetro.pad;

import static com.bradetro.MyAccountTestSupport.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bradetro.MyAccountTestSupport;
import com.bradetro.PlanTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.MyAccountEndpoints;
import com.bradetro.stubs.PlanEndpoints;
import com.bradetro.stubs.WebStandIn;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tablet's cloud plans, free trial and smart connection jobs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class PlanJobsTest {

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if no view
     * has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * From the drawer: the doorbell tab refuses an account without a doorbell; the wire-free tab's
     * four plans, the camera picked for Plus, the upgrade page, and a payment left unpaid.
     */
    @Test
    public void cloudPlansOpenTheUpgradePageAndStayUnpaid() throws Exception {
        AppDriver app = new AppDriver("plans-tablet");
        WebStandIn web = AppDriver.web();
        // an account whose doorbells are gone
        PlanTestSupport.dropDoorbells(web, UID);
        Activity main = MyAccountTestSupport.login(app);
        Activity plans = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemUpgradeNVR);
        assertTrue(plans instanceof NVRPlanActivity);
        TabLayout tabs = plans.findViewById(R.id.tabLayout);

        // Tab index 1 is the doorbell tab; its add button only gives a toast, because no camera
        // can take the plan.
        tabs.getTabAt(1).select();
        AppDriver.settle();
        View doorbell = MyAccountTestSupport.fragment(plans, NVRPlanDoorbellFragment.class).getView();
        doorbell.findViewById(R.id.btn_add_business).performClick();
        assertEquals("None of your cameras can take this plan", ShadowToast.getTextOfLatestToast());

        // Tab index 2 is the wire-free tab, whose plan texts are checked below.
        tabs.getTabAt(2).select();
        AppDriver.settle();
        View wireFree = MyAccountTestSupport.fragment(plans, NVRPlanWireFreeFragment.class).getView();
        assertEquals("Standard: $2.95 a month or $29 a year", text(wireFree, R.id.pay_info));
        assertEquals("7 days of cloud recording", text(wireFree, R.id.tv_standard_cloud1));
        assertEquals("$2.95 a month", text(wireFree, R.id.tv_plus_month));
        assertEquals("Keeps all video for 30 days", text(wireFree, R.id.tv_plus_cloud2));
        app.picture(plans);
        View plus = wireFree.findViewById(R.id.btn_add_plus);
        // Checked first because performClick works on a view that is not shown.
        assertTrue(plus.isShown());
        plus.performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Only Garden and Patio are offered for Plus.
        assertEquals(Arrays.asList("Garden", "Patio"), Arrays.asList(shadowOf(pick).getItems()));
        // Confirming the pick opens the upgrade URL, which carries account 1001, camera 20003 and
        // alert_pid 7.
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity page = MyAccountTestSupport.startNext(app);
        assertTrue(page instanceof WebViewActivity);
        String url = PlanTestSupport.loaded(page);
        // The url is the failure message, so a mismatch shows the loaded address.
        assertTrue(url, url.endsWith("/en/upgrade/mobile_upgrade_index/1001/20003?pfid=0&alert_pid=7"));

        String html = PlanTestSupport.fetch(url, null);
        assertEquals("Standard", PlanTestSupport.text(html, "current"));
        // Plan 7 is already checked on the fetched page.
        assertTrue(html, html.contains("value=\"7\" checked"));
        String answer = PlanTestSupport.submit(url, html, "pid=7");
        // The payment is recorded as account/camera/plan, here 1001/20003/7, matching the URL.
        assertEquals(Arrays.asList("1001/20003/7"), PlanEndpoints.of(web).payments());
        assertTrue(answer, answer.contains("did not take the payment for Plus"));
        // Following the answer's link must be handled and must start my account.
        assertTrue(PlanTestSupport.follow(page, PlanTestSupport.link(answer, null)));
        assertEquals(MyAccountActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        // The server still holds plan id 202 for camera 20003.
        assertEquals(202, MyAccountEndpoints.of(web).cameraPlan(UID, "20003").get("cur_pid").getAsInt());
    }

    /**
     * From my account's camera info: a camera whose trial is used goes to the upgrade page; the
     * Living Room's trial plans, a coupon already used, a coupon taken and cancelled, and a saved
     * card left unpaid, charged without the coupon.
     */
    @Test
    public void freeTrialOffersThePlansAndStaysUnpaid() throws Exception {
        AppDriver app = new AppDriver("trial-tablet");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        MyAccountInfoFragment info = MyAccountTestSupport.fragment(account, MyAccountInfoFragment.class);
        // The camera list must be loaded before rows are looked up by name.
        MyAccountTestSupport.await(() -> MyAccountTestSupport.childTexts(info, R.id.text_bradetro_name).size() == 4);

        View nursery = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, "Nursery");
        // Nursery's trial is already used, so its upgrade button opens a web view instead of the
        // trial.
        PlanTestSupport.tap(nursery.findViewById(R.id.btn_upgrade_now));
        assertEquals(WebViewActivity.class.getName(), app.nextStarted().getComponent().getClassName());

        View living = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, "Living Room");
        PlanTestSupport.tap(living.findViewById(R.id.btn_upgrade_now));
        // Living Room's button opens the trial activity, whose welcome button leads to the plan
        // list.
        Activity trial = MyAccountTestSupport.startNext(app);
        assertTrue(trial instanceof com.bradetro.pad.free_trial.PadFreeTrialActivity);
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_welcome_btn_start));
        AppDriver.settle();
        androidx.recyclerview.widget.RecyclerView plans = trial.findViewById(R.id.free_trial_plan_recycler_view);
        // The trial lists three plans, with Plus as the first info text.
        MyAccountTestSupport.await(() -> plans.getAdapter().getItemCount() == 3);
        assertEquals("Plus", text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_plan_list_info_1));
        app.picture(trial);

        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_text_ask));
        ((android.widget.EditText) trial.findViewById(R.id.free_trial_plan_edit_coupon)).setText("WELCOME1");
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_check_coupon));
        MyAccountTestSupport.await(() -> trial.findViewById(R.id.free_trial_plan_text_coupon_plan).isShown());
        // WELCOME1 is rejected as already used.
        assertEquals("This coupon has already been used", text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_coupon_plan));

        // a coupon taken, then cancelled: the card is charged without it
        ((android.widget.EditText) trial.findViewById(R.id.free_trial_plan_edit_coupon)).setText("SPRING3");
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_check_coupon));
        MyAccountTestSupport.await(() -> "SPRING3".equals(text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_coupon)));
        // SPRING3 is accepted, then cancelled, so the charge below carries no coupon.
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_cancel));
        app.picture(trial);

        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_next));
        // Next opens the card dialog, recognised by its new card button.
        android.app.Dialog cards = PlanTestSupport.awaitDialog(R.id.btn_use_new_card);
        androidx.recyclerview.widget.RecyclerView list = cards.findViewById(R.id.recycler_view);
        // One saved card is listed and tapping it starts the payment.
        MyAccountTestSupport.await(() -> list.getChildCount() == 1);
        PlanTestSupport.tap(list.getChildAt(0).findViewById(R.id.free_trial_card_item_view));
        // Waits until the server records a payment, then lets the app react.
        MyAccountTestSupport.await(() -> !PlanEndpoints.of(web).payments().isEmpty());
        AppDriver.settle();
        assertEquals(Arrays.asList("1001/20001/7"), PlanEndpoints.of(web).payments());
        // No activity is started after the unpaid charge.
        assertEquals(null, app.nextStarted());
        // The trial stays unused and the camera's plan id stays 2.
        assertEquals(0, web.state().camera("20001").get("free_trial_used").getAsInt());
        assertEquals(2, MyAccountEndpoints.of(web).cameraPlan(UID, "20001").get("cur_pid").getAsInt());
    }

    /**
     * From the drawer: the services' tiles with their links; Alexa's sign-in cancelled (still not
     * linked), then allowed (linked) and unlinked (its banner).
     */
    @Test
    public void smartConnectionLinksAndUnlinksAlexa() throws Exception {
        AppDriver app = new AppDriver("smart-tablet");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity smart = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemSmartConnection);
        assertTrue(smart instanceof com.bradetro.pad.smart_connect.SmartConnectActivity);
        View root = smart.getWindow().getDecorView();
        // The view is checked for null first because text throws on a missing view.
        MyAccountTestSupport.await(() -> root.findViewById(R.id.text_connect_1) != null && "Link".equals(text(root, R.id.text_connect_1)));
        assertEquals("Amazon Alexa", text(root, R.id.text_title_1));
        // Tile 0 offers set up and tile 1 offers a link.
        assertEquals("Set up", text(root, R.id.text_connect_0));

        PlanTestSupport.tap(root.findViewById(R.id.text_connect_1));
        Activity signIn = MyAccountTestSupport.startNext(app);
        assertTrue(signIn instanceof WebViewActivity);
        // Cancelling sign-in leaves the link count at 0 and the label at "Link".
        PlanTestSupport.signIn(signIn, "Cancel");
        MyAccountTestSupport.await(signIn::isFinishing);
        // Returning to the page lets it refresh the label.
        PlanTestSupport.back(smart);
        assertEquals(0, PlanEndpoints.of(web).alexaLink(UID));
        assertEquals("Link", text(smart.getWindow().getDecorView(), R.id.text_connect_1));

        PlanTestSupport.tap(root.findViewById(R.id.text_connect_1));
        Activity signIn2 = MyAccountTestSupport.startNext(app);
        // Allowing sign-in links the service: the label turns to "Unlink", the linked icon shows
        // and the server count is 1.
        PlanTestSupport.signIn(signIn2, "Allow");
        MyAccountTestSupport.await(signIn2::isFinishing);
        PlanTestSupport.back(smart);
        MyAccountTestSupport.await(() -> "Unlink".equals(text(smart.getWindow().getDecorView(), R.id.text_connect_1)));
        assertEquals("Unlink", text(smart.getWindow().getDecorView(), R.id.text_connect_1));
        assertTrue(smart.getWindow().getDecorView().findViewById(R.id.img_linked_1).isShown());
        assertEquals(1, PlanEndpoints.of(web).alexaLink(UID));
        // The banner shows the success string from the app's resources.
        assertEquals(smart.getString(R.string.Smart_Connection_AmazonAlexa_Success), text(smart.getWindow().getDecorView(), R.id.alexa_link_text));
        app.picture(smart);

        // Tapping again unlinks; the banner changes and the server count becomes 2.
        PlanTestSupport.tap(smart.getWindow().getDecorView().findViewById(R.id.text_connect_1));
        MyAccountTestSupport.await(() -> "Alexa is unlinked.".equals(text(smart.getWindow().getDecorView(), R.id.alexa_link_text)));
        assertEquals("Alexa is unlinked.", text(smart.getWindow().getDecorView(), R.id.alexa_link_text));
        assertEquals(2, PlanEndpoints.of(web).alexaLink(UID));
    }
}
