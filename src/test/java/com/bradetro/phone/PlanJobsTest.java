package com.bradetro.phone;

import static com.bradetro.MyAccountTestSupport.UID;
import static org.junit.Assert.assertEquals;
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
        // an account whose only doorbell is gone
        web.state().cameras(UID).remove(web.state().camera("20002"));
        Activity main = MyAccountTestSupport.login(app);
        Activity plans = PlanTestSupport.openFromDrawer(app, main, R.id.menuItemUpgradeNVR);
        assertTrue(plans instanceof NVRPlanActivity);
        TabLayout tabs = plans.findViewById(R.id.tabLayout);
        ViewPager pager = plans.findViewById(R.id.viewPager);

        tabs.getTabAt(1).select();
        AppDriver.settle();
        View doorbell = MyAccountTestSupport.fragment(plans, NVRPlanDoorbellFragment.class).getView();
        doorbell.findViewById(R.id.btn_upgrade_now).performClick();
        assertEquals("None of your cameras can take this plan", ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(2).select();
        AppDriver.settle();
        assertEquals(2, pager.getCurrentItem());
        View wireFree = MyAccountTestSupport.fragment(plans, NVRPlanWireFreeFragment.class).getView();
        assertEquals("$4.95 a month", text(wireFree, R.id.tv_premium_month));
        assertEquals("$49 a year", text(wireFree, R.id.tv_premium_year));
        assertEquals("365 days of cloud recording", text(wireFree, R.id.tv_business_cloud1));
        app.picture(plans);
        View upgrade = wireFree.findViewById(R.id.btn_upgrade_now);
        assertTrue(upgrade.isShown());
        upgrade.performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Garden", "Patio"), Arrays.asList(shadowOf(pick).getItems()));
        shadowOf(pick).clickOnItem(1);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity page = MyAccountTestSupport.startNext(app);
        assertTrue(page instanceof WebViewActivity);
        String url = PlanTestSupport.loaded(page);
        assertTrue(url, url.endsWith("/en/upgrade/mobile_upgrade_index/1001/20007?pfid=0&alert_pid=0"));

        String html = PlanTestSupport.fetch(url, null);
        assertEquals("Live", PlanTestSupport.text(html, "current"));
        String answer = PlanTestSupport.submit(url, html, "pid=8");
        assertEquals(Arrays.asList("1001/20007/8"), PlanEndpoints.of(web).payments());
        assertTrue(answer, answer.contains("did not take the payment for Premium"));
        assertTrue(PlanTestSupport.follow(page, PlanTestSupport.link(answer)));
        assertEquals(MyAccountActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        assertEquals(1, MyAccountEndpoints.of(web).cameraPlan(UID, "20007").get("cur_pid").getAsInt());
    }
}
