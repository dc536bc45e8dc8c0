/*
 * Robolectric tests run the phone app with the main looper paused, so each tap is followed by
 * AppDriver.settle or an await before anything is read back. Each test logs in, reaches a screen
 * from the drawer or the account page, acts on views by id, then checks both the screen and what
 * the web object from AppDriver.web() recorded through PlanEndpoints and MyAccountEndpoints. The
 * plan and trial tests end with a payment recorded but not taken, so the camera's plan is
 * unchanged. The smart connection test walks one link through refused, linked and unlinked.
 */
package com.bradetro.phone;

import static com.bradetro.MyAccountTestSupport.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone's cloud plans, free trial and smart connection jobs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanJobsTest {

    /**
     * Finds the view under root and reads its text as a String so assertEquals can compare it; an
     * id missing under root gives a NullPointerException, and a view that is not a TextView gives
     * a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * From the drawer: the doorbell tab refuses an account without a doorbell; the wire-free tab's
     * plans, the camera picked, the upgrade page, and a payment the billing stand-in leaves unpaid.
     */
    @Test
    public void cloudPlansOpenTheUpgradePageAndStayUnpaid() throws Exception {
        AppDriver app = new AppDriver("plans-phone");
        WebStandIn web = AppDriver.web();
        // an account whose doorbells are gone
        PlanTestSupport.dropDoorbells(web, UID);
        // The doorbells are dropped on the web object before login, so the session the app loads
        // already starts from that account state.
        Activity main = MyAccountTestSupport.login(app);
        Activity plans = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemUpgradeNVR);
        assertTrue(plans instanceof NVRPlanActivity);
        TabLayout tabs = plans.findViewById(R.id.tabLayout);
        ViewPager pager = plans.findViewById(R.id.viewPager);

        // Tab 1 is the doorbell plan; the fragment is looked up only after settle, because with
        // the paused looper the pager has not yet attached the selected page's fragment.
        tabs.getTabAt(1).select();
        AppDriver.settle();
        View doorbell = MyAccountTestSupport.fragment(plans, NVRPlanDoorbellFragment.class).getView();
        doorbell.findViewById(R.id.btn_upgrade_now).performClick();
        // The upgrade is refused with a toast; no dialog and no new activity follow for the
        // doorbell tab.
        assertEquals("None of your cameras can take this plan", ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(2).select();
        AppDriver.settle();
        // Confirms the ViewPager followed the tab selection, so the wire-free fragment found next
        // is the one on screen.
        assertEquals(2, pager.getCurrentItem());
        View wireFree = MyAccountTestSupport.fragment(plans, NVRPlanWireFreeFragment.class).getView();
        assertEquals("$4.95 a month", text(wireFree, R.id.tv_premium_month));
        assertEquals("$49 a year", text(wireFree, R.id.tv_premium_year));
        assertEquals("365 days of cloud recording", text(wireFree, R.id.tv_business_cloud1));
        app.picture(plans);
        View upgrade = wireFree.findViewById(R.id.btn_upgrade_now);
        assertTrue(upgrade.isShown());
        upgrade.performClick();
        // The latest AlertDialog is the camera picker the upgrade click just opened; its items are
        // the camera names offered for this plan.
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Garden", "Patio"), Arrays.asList(shadowOf(pick).getItems()));
        // Item 1 picks the second camera, Patio; nothing is bought until the positive button
        // confirms the choice.
        shadowOf(pick).clickOnItem(1);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity page = MyAccountTestSupport.startNext(app);
        assertTrue(page instanceof WebViewActivity);
        String url = PlanTestSupport.loaded(page);
        // The message argument prints the whole URL if the suffix check fails; the path carries
        // two ids that reappear in the recorded payment.
        assertTrue(url, url.endsWith("/en/upgrade/mobile_upgrade_index/1001/20007?pfid=0&alert_pid=0"));

        String html = PlanTestSupport.fetch(url, null);
        assertEquals("Live", PlanTestSupport.text(html, "current"));
        // Submitting pid=8 makes the recorded payment the page's two path ids plus that pid:
        // 1001/20007 and 8 give "1001/20007/8".
        String answer = PlanTestSupport.submit(url, html, "pid=8");
        // Exactly one payment is recorded, so the submit made a single billing call.
        assertEquals(Arrays.asList("1001/20007/8"), PlanEndpoints.of(web).payments());
        assertTrue(answer, answer.contains("did not take the payment for Premium"));
        // follow returns true only when the answer page's link is handled by the page; here it
        // leads back to MyAccountActivity.
        assertTrue(PlanTestSupport.follow(page, PlanTestSupport.link(answer, null)));
        assertEquals(MyAccountActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        // The camera's cur_pid still reads 1 after the payment, matching "Live" as the current
        // plan, since the payment was not taken.
        assertEquals(1, MyAccountEndpoints.of(web).cameraPlan(UID, "20007").get("cur_pid").getAsInt());
    }

    /**
     * From my account's camera info: a camera whose trial is used goes to the upgrade page; the
     * Living Room's trial plans, a coupon that does not exist, a coupon taken and cancelled, and a
     * saved card the billing stand-in leaves unpaid, charged without the coupon. The phone's window
     * is short (the welcome's text and buttons don't fit), so the trial's plans come in the
     * scrolling page (FreeTrialPlanFragment).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h240dp")
    public void freeTrialOffersThePlansAndStaysUnpaid() throws Exception {
        AppDriver app = new AppDriver("trial-phone");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        MyAccountInfoFragment info = MyAccountTestSupport.fragment(account, MyAccountInfoFragment.class);
        // The account list fills in asynchronously; waiting for all four camera rows keeps
        // childShowing from missing a row that is not bound yet.
        MyAccountTestSupport.await(() -> MyAccountTestSupport.childTexts(info, R.id.text_bradetro_name).size() == 4);

        // the nursery camera's trial is used: its upgrade opens the upgrade page
        View nursery = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, "Nursery");
        // The more button is tapped first so the row's upgrade button can be reached.
        PlanTestSupport.tap(nursery.findViewById(R.id.btn_bradetro_more));
        PlanTestSupport.tap(nursery.findViewById(R.id.btn_upgrade_now));
        // nextStarted only reads the queued intent and does not start it, so the account screen
        // stays on top for the next camera.
        assertEquals(WebViewActivity.class.getName(), app.nextStarted().getComponent().getClassName());

        View living = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, "Living Room");
        PlanTestSupport.tap(living.findViewById(R.id.btn_bradetro_more));
        PlanTestSupport.tap(living.findViewById(R.id.btn_upgrade_now));
        // startNext, unlike nextStarted, creates the activity, so the trial screen can be driven.
        Activity trial = MyAccountTestSupport.startNext(app);
        assertTrue(trial instanceof com.bradetro.phone.free_trial.FreeTrialActivity);
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_welcome_btn_start));
        AppDriver.settle();
        androidx.recyclerview.widget.RecyclerView plans = trial.findViewById(R.id.free_trial_plan_recycler_view);
        // The plans load asynchronously; three adapter items means the list is complete before its
        // first entry is read.
        MyAccountTestSupport.await(() -> plans.getAdapter().getItemCount() == 3);
        assertEquals("Plus", text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_plan_list_info_1));
        app.picture(trial);

        // The ask link is tapped before the coupon field is filled, as the coupon controls follow
        // it on this page.
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_text_ask));
        ((android.widget.EditText) trial.findViewById(R.id.free_trial_plan_edit_coupon)).setText("NOSUCH");
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_check_coupon));
        // The coupon check answers asynchronously, so the test waits until the result text is
        // non-empty before comparing it.
        MyAccountTestSupport.await(() -> !text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_coupon_plan).isEmpty());
        assertEquals("This coupon code is not valid for this plan", text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_coupon_plan));

        // a coupon taken, then cancelled: the card is charged without it
        assertTrue(MyAccountTestSupport.fragment(trial, com.bradetro.phone.free_trial.FreeTrialPlanFragment.class) != null);
        ((android.widget.EditText) trial.findViewById(R.id.free_trial_plan_edit_coupon)).setText("SPRING3");
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_check_coupon));
        // A valid coupon shows its own code in the coupon text, which marks the check as done.
        MyAccountTestSupport.await(() -> "SPRING3".equals(text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_coupon)));
        app.picture(trial);
        // Cancelling drops the taken coupon, so the card charge that follows carries no coupon.
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_cancel));
        // the coupon's code and offer go with it, and the page scrolls
        assertFalse(trial.findViewById(R.id.free_trial_plan_text_coupon).isShown());
        assertFalse(trial.findViewById(R.id.free_trial_plan_text_coupon_plan).isShown());
        android.widget.ScrollView page = trial.findViewById(R.id.free_trial_plan_scroll_view);
        // Either direction counts, because the scroll position after the cancel is not fixed; with
        // a 320 by 240 dp window the plans cannot fit without scrolling.
        assertTrue(page.canScrollVertically(1) || page.canScrollVertically(-1));
        app.picture(trial);

        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_btn_next));
        // Waits for the card dialog, found by its use-new-card button, since it opens after the
        // next tap is handled.
        android.app.Dialog cards = PlanTestSupport.awaitDialog(R.id.btn_use_new_card);
        androidx.recyclerview.widget.RecyclerView list = cards.findViewById(R.id.recycler_view);
        // One child means the saved card list has bound its single card.
        MyAccountTestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("************1111", text(list.getChildAt(0), R.id.free_trial_card_item_text_1));
        PlanTestSupport.tap(list.getChildAt(0).findViewById(R.id.free_trial_card_item_view));
        // Waits for the payment call to be recorded, then settles so the screen has handled the
        // billing answer before it is checked.
        MyAccountTestSupport.await(() -> !PlanEndpoints.of(web).payments().isEmpty());
        AppDriver.settle();
        // Camera 20001 with pid 7 gives "1001/20001/7".
        assertEquals(Arrays.asList("1001/20001/7"), PlanEndpoints.of(web).payments());
        // The card dialog stays open and no activity starts, as the payment was not taken.
        assertTrue(cards.isShowing());
        assertEquals(null, app.nextStarted());
        // free_trial_used stays 0, so the trial is still available for this camera.
        assertEquals(0, web.state().camera("20001").get("free_trial_used").getAsInt());
        assertEquals(2, MyAccountEndpoints.of(web).cameraPlan(UID, "20001").get("cur_pid").getAsInt());
    }

    /** The trial's plans still on their way: yearly and monthly tapped meanwhile change nothing, then the plans come. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void freeTrialYearlyAndMonthlyBeforeThePlansLoad() throws Exception {
        // Passing null to AppDriver is the only difference in setup from the named runs above.
        AppDriver app = new AppDriver(null);
        Activity main = MyAccountTestSupport.login(app);
        Activity account = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        MyAccountInfoFragment info = MyAccountTestSupport.fragment(account, MyAccountInfoFragment.class);
        MyAccountTestSupport.await(() -> MyAccountTestSupport.childTexts(info, R.id.text_bradetro_name).size() == 4);
        View living = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, "Living Room");
        PlanTestSupport.tap(living.findViewById(R.id.btn_bradetro_more));
        PlanTestSupport.tap(living.findViewById(R.id.btn_upgrade_now));
        Activity trial = MyAccountTestSupport.startNext(app);
        // Runnables sent to AsyncTask are collected here instead of running, so the plan load
        // stays pending while the year and month buttons are tapped.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_welcome_btn_start));
        AppDriver.settle();
        // With the tall 411 by 891 dp window the trial uses FreeTrialPlanNewFragment rather than
        // the scrolling FreeTrialPlanFragment.
        assertTrue(MyAccountTestSupport.fragment(trial, com.bradetro.phone.free_trial.FreeTrialPlanNewFragment.class) != null);
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_layout_year));
        PlanTestSupport.tap(trial.findViewById(R.id.free_trial_plan_layout_month));
        // The executor override is removed before the held tasks are replayed, so the tasks they
        // post run normally.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        // Replays the held loads in their queued order on the real pool; the list below then fills
        // as it would have without the delay.
        held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
        androidx.recyclerview.widget.RecyclerView plans = trial.findViewById(R.id.free_trial_plan_recycler_view);
        MyAccountTestSupport.await(() -> plans.getAdapter().getItemCount() == 3);
        assertEquals("Plus", text(trial.getWindow().getDecorView(), R.id.free_trial_plan_text_plan_list_info_1));
    }

    /**
     * From the drawer: the links from the service; Alexa's sign-in cancelled (refused), then allowed
     * (linked) and unlinked; Google Home opened in its app's store page.
     */
    @Test
    public void smartConnectionLinksAndUnlinksAlexa() throws Exception {
        AppDriver app = new AppDriver("smart-phone");
        WebStandIn web = AppDriver.web();
        Activity main = MyAccountTestSupport.login(app);
        Activity smart = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemSmartConnection);
        assertTrue(smart instanceof SmartConnectActivity_new_func);
        View root = smart.getWindow().getDecorView();
        // The link state is fetched after the screen opens, so the test waits for "Link" before
        // tapping.
        MyAccountTestSupport.await(() -> "Link".equals(text(root, R.id.text_alexa_connect)));
        assertEquals("Set up", text(root, R.id.text_google_connect));

        PlanTestSupport.tap(smart.findViewById(R.id.text_alexa_connect));
        Activity signIn = MyAccountTestSupport.startNext(app);
        assertTrue(signIn instanceof WebViewActivity);
        // Cancel refuses the sign-in; the web view finishes and the test returns to the smart
        // connection screen itself.
        PlanTestSupport.signIn(signIn, "Cancel");
        MyAccountTestSupport.await(signIn::isFinishing);
        PlanTestSupport.back(smart);
        MyAccountTestSupport.await(() -> smart.findViewById(R.id.alexa_link_layout).isShown());
        assertEquals("Alexa was not linked. Please try again.", text(root, R.id.alexa_link_text));
        // alexaLink reads 0 after the refused sign-in, 1 after the allowed one and 2 after the
        // unlink, so each step changes the value on the web object.
        assertEquals(0, PlanEndpoints.of(web).alexaLink(UID));

        PlanTestSupport.tap(smart.findViewById(R.id.text_alexa_connect));
        Activity signIn2 = MyAccountTestSupport.startNext(app);
        PlanTestSupport.signIn(signIn2, "Allow");
        MyAccountTestSupport.await(signIn2::isFinishing);
        PlanTestSupport.back(smart);
        // After the allowed sign-in the screen refreshes its state on return, so the test waits
        // for the linked text.
        MyAccountTestSupport.await(() -> "Alexa is linked.".equals(text(root, R.id.alexa_link_text)));
        assertEquals("Unlink", text(root, R.id.text_alexa_connect));
        assertTrue(smart.findViewById(R.id.img_linked_alexa).isShown());
        assertEquals(1, PlanEndpoints.of(web).alexaLink(UID));
        app.picture(smart);

        PlanTestSupport.tap(smart.findViewById(R.id.text_alexa_connect));
        // Unlink runs in place without a new activity; the test waits for the screen's text to
        // change.
        MyAccountTestSupport.await(() -> "Alexa is unlinked.".equals(text(root, R.id.alexa_link_text)));
        assertEquals(2, PlanEndpoints.of(web).alexaLink(UID));
        assertEquals("Link", text(root, R.id.text_alexa_connect));

        PlanTestSupport.tap(smart.findViewById(R.id.text_google_connect));
        // The second button opens the store's market URL for the named package rather than a web
        // sign-in.
        assertEquals("market://details?id=com.google.android.apps.chromecast.app", app.nextStarted().getDataString());
    }
}
