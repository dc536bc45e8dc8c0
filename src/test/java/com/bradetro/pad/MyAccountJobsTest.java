/*
 * Robolectric tests on a landscape tablet layout that log in before each test, open a page from
 * the main screen's drawer, and drive its views and dialogs by clicks. Each test checks both what
 * the screen shows and what the server side records, read through web.state() or
 * MyAccountTestSupport.area(web). The looper is paused, so queued work only runs when a test calls
 * await, settle, or a helper that waits for a dialog or a started activity, and assertions come
 * after those calls.
 */
package com.bradetro.pad;

import static com.bradetro.MyAccountTestSupport.UID;
import static com.bradetro.MyAccountTestSupport.await;
import static com.bradetro.MyAccountTestSupport.childShowing;
import static com.bradetro.MyAccountTestSupport.childTexts;
import static com.bradetro.MyAccountTestSupport.dialog;
import static com.bradetro.MyAccountTestSupport.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.MyAccountTestSupport;
import com.bradetro.R;
import com.bradetro.shared.custom.BulletinBoardData;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.WebStandIn;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tablet's my account, about and bulletin board jobs, from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountJobsTest {
    /**
     * Gives the running method's name, which logIn joins to a fixed prefix to label each test's
     * driver.
     */
    @Rule
    public final TestName name = new TestName();
    /**
     * Server-side records, read back in assertions after the UI has acted.
     */
    private WebStandIn web;
    /**
     * Opens pages, takes pictures, turns the screen and hands out started intents for this test.
     */
    private AppDriver app;
    /**
     * The screen reached after login; every test opens its page from this screen's drawer.
     */
    private Activity main;

    /**
     * Runs before every test, so each test starts logged in with freshly assigned fields; web is
     * fetched only after the driver exists.
     */
    @Before
    public void logIn() throws Exception {
        app = new AppDriver("acct2-tablet-" + name.getMethodName());
        web = AppDriver.web();
        main = MyAccountTestSupport.login(app);
    }

    /**
     * Returns the info fragment only once childTexts reports four entries under the name id, so
     * callers never read a half-loaded camera list.
     */
    private MyAccountInfoFragment myAccount(Activity page) throws Exception {
        MyAccountInfoFragment info = fragment(page, MyAccountInfoFragment.class);
        await(() -> childTexts(info, R.id.text_bradetro_name).size() == 4);
        return info;
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if no view
     * has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountShowsTheAccountAndChangesLanguageAndPassword() throws Exception {
        Activity page = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        MyAccountInfoFragment info = myAccount(page);
        // The decor view is searched so the lookup reaches the whole window, not one fragment.
        assertEquals("Demo", text(page.getWindow().getDecorView(), R.id.Text_UserName_Content));
        assertEquals("demo@bradetro.test", text(page.getWindow().getDecorView(), R.id.Text_Email_Content));
        assertEquals(Arrays.asList("Living Room", "Front Door", "Garden", "Nursery", "Hall", "Patio", "Old Phone"), childTexts(info, R.id.text_bradetro_name));

        page.findViewById(R.id.layout_language).performClick();
        Dialog languages = dialog();
        // Picks the third row (position 2) of the language list; the expected result is the label
        // "Deutsch" and the stored code "de".
        shadowOf((ListView) languages.findViewById(R.id.timezone_selection_group)).performItemClick(2);
        // Waiting for the dialog to close makes sure the pick was handled before the label and the
        // server field are read.
        await(() -> !languages.isShowing());
        assertEquals("Deutsch", text(page.getWindow().getDecorView(), R.id.text_language));
        assertEquals("de", web.state().account(UID).get("lang").getAsString());

        page.findViewById(R.id.btn_change_password).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.changePasswordCurrentTextEdit)).setText("Demo-1234");
        ((EditText) d.findViewById(R.id.changePasswordNewTextEdit)).setText("Garden-5678");
        ((EditText) d.findViewById(R.id.changePasswordConfirmNewTextEdit)).setText("Garden-5678");
        // All three fields are filled first; the new value and its confirmation match, so the
        // change is accepted.
        d.findViewById(R.id.change_password_btn_apply).performClick();
        // The assertion after the picture repeats this condition, so a dialog that stayed open
        // fails there.
        await(() -> !d.isShowing());
        app.picture(page);
        assertFalse(d.isShowing());
        assertEquals("Garden-5678", web.state().account(UID).get("password").getAsString());
    }

    @Test
    public void myAccountEndsAVideoAiPlanAndRemovesACamera() throws Exception {
        Activity page = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        MyAccountInfoFragment info = myAccount(page);
        View camera = childShowing(info, R.id.text_bradetro_name, "Living Room");
        // Before the change, Living Room lists one plan row; after the change it should list two.
        assertEquals(1, ((ListView) camera.findViewById(R.id.lv_vca_plan_info)).getAdapter().getCount());

        // Change plan > unsubscribe > human detection > confirm
        camera.findViewById(R.id.btn_bradetro_changeplan).performClick();
        dialog().findViewById(R.id.pad_unsubscribe_services).performClick();
        shadowOf((ListView) dialog().findViewById(R.id.change_ai_list)).performItemClick(0);
        // The final confirmation is the positive button of the most recent AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One condition covers three results that arrive at different times: the server flags the
        // plan deactivated, the list is back to four entries, and Living Room's plan list has two
        // rows.
        await(() -> "1".equals(MyAccountTestSupport.area(web).vcaPlan(UID, "20001", "12").get("deactivate").getAsString())
                && childTexts(info, R.id.text_bradetro_name).size() == 4
                && ((ListView) childShowing(info, R.id.text_bradetro_name, "Living Room")
                        .findViewById(R.id.lv_vca_plan_info)).getAdapter().getCount() == 2);
        // Looked up again after the reload instead of reusing camera.
        View reloaded = childShowing(info, R.id.text_bradetro_name, "Living Room");
        assertEquals(2, ((ListView) reloaded.findViewById(R.id.lv_vca_plan_info)).getAdapter().getCount());

        // Deactivate the nursery camera: the three boxes, then deactivate
        childShowing(info, R.id.text_bradetro_name, "Nursery").findViewById(R.id.btn_bradetro_deactivate).performClick();
        Dialog confirm = dialog();
        // All three boxes are ticked before submitting.
        for (int box : new int[] {R.id.checkbox_deactivate1, R.id.checkbox_deactivate2, R.id.checkbox_deactivate3})
            ((CheckBox) confirm.findViewById(box)).performClick();
        confirm.findViewById(R.id.submit_deactivate).performClick();
        // Removing Nursery drops the count from four to three.
        await(() -> childTexts(info, R.id.text_bradetro_name).size() == 3);
        app.picture(page);
        assertEquals(Arrays.asList("Living Room", "Front Door", "Garden", "Hall", "Patio", "Old Phone"), childTexts(info, R.id.text_bradetro_name));
        // Camera 20004, the deactivated one, no longer exists on the server.
        assertNull(web.state().camera("20004"));
        assertTrue(MyAccountTestSupport.dialogWith(R.id.tvdeactivate_Info).findViewById(R.id.tvdeactivate_title).isShown());
    }

    @Test
    public void billingShowsTheCardAndTheInvoices() throws Exception {
        Activity page = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle();
        RecentFragment recent = fragment(page, RecentFragment.class);
        RecyclerView invoices = recent.getView().findViewById(R.id.recyclerInvoice);
        // The invoice list and the card fragment load separately, so both must be present before
        // reading the card.
        await(() -> invoices.getAdapter().getItemCount() == 2 && fragment(page, BillingFragment.class) != null);
        BillingFragment card = fragment(page, BillingFragment.class);
        assertEquals("VISA ending in 1111", text(card.getView(), R.id.text_billing_card));
        app.picture(page);
    }

    @Test
    public void billingKeepsOneRecentSectionWhenTurned() throws Exception {
        Activity page = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemMyAccount);
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle();
        // Turning to portrait gives a new activity, and the lookups below use it, not page.
        Activity turned = app.turn(page, "+port");
        MyAccountBillingFragment billing = fragment(turned, MyAccountBillingFragment.class);
        await(() -> fragment(turned, RecentFragment.class) != null);
        // After the turn the recent section must hold exactly one child, not one from each
        // orientation.
        assertEquals(1, ((ViewGroup) billing.getView().findViewById(R.id.Layout_Recent_Fragment)).getChildCount());
    }

    @Test
    public void aboutShowsTheVersionAndDeletesTheAccount() throws Exception {
        Activity about = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAbout);
        assertEquals("Version 9.1.0.14", text(about.getWindow().getDecorView(), R.id.textView2));
        // The privacy link starts a web view activity whose url extra ends with the privacy page.
        about.findViewById(R.id.textView5).performClick();
        Intent privacy = app.nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/privacy.html"));

        about.findViewById(R.id.about_page_layout_delete).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edit_password)).setText("Demo-1234");
        // The password is checked before delete is pressed.
        d.findViewById(R.id.btn_check).performClick();
        d.findViewById(R.id.btn_delete).performClick();
        Intent next = null;
        // Up to 30 settle rounds until an activity is started; if none starts, next stays null and
        // the line below throws NullPointerException.
        for (int i = 0; i < 30 && next == null; i++) {
            AppDriver.settle();
            next = app.nextStarted();
        }
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // The account is gone from the server once sign-up opens.
        assertNull(web.state().account(UID));
    }

    @Test
    public void aboutKeepsTheAccountOnAWrongPassword() throws Exception {
        Activity about = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemAbout);
        about.findViewById(R.id.about_page_layout_delete).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edit_password)).setText("Demo-9999");
        d.findViewById(R.id.btn_check).performClick();
        d.findViewById(R.id.btn_delete).performClick();
        // One settle lets the failed check show its message.
        AppDriver.settle();
        assertTrue(d.findViewById(R.id.text_password_match).isShown());
        // A wrong password leaves delete disabled, and the account keeps its name on the server.
        assertFalse(d.findViewById(R.id.btn_delete).isEnabled());
        assertEquals("Demo", web.state().account(UID).get("name").getAsString());
    }

    @Test
    public void bulletinBoardListsTheNoticesAndOpensOneAsRead() throws Exception {
        Activity board = MyAccountTestSupport.openFromDrawer(app, main, R.id.menuItemMessage);
        ExpandableListView list = board.findViewById(R.id.layoutRecordList);
        // The list is ready once the adapter has three groups.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // The notice starts unread, so the later read mark comes from opening it.
        assertFalse(MyAccountTestSupport.area(web).noticeReadBy(UID, "31"));

        View row = null;
        // Only the list's current child views are searched; if the title row is off screen, row
        // stays null and performClick throws.
        for (int i = 0; i < list.getChildCount() && row == null; i++)
            if (MyAccountTestSupport.shows(list.getChildAt(i), "Planned maintenance on Sunday"))
                row = list.getChildAt(i);
        row.performClick();
        Activity notice = MyAccountTestSupport.startNext(app);
        assertTrue(notice instanceof BulletinBoardDetailActivity);
        // The detail text loads after the activity starts, so it is awaited before its title and
        // body are checked.
        await(() -> text(notice.getWindow().getDecorView(), R.id.tvContent).length() > 0);
        app.picture(notice);
        assertEquals("Planned maintenance on Sunday", text(notice.getWindow().getDecorView(), R.id.tvTitle));
        assertTrue(text(notice.getWindow().getDecorView(), R.id.tvContent).startsWith("The cloud service will be down"));
        // The server records the read mark after the detail opens, so it is awaited too.
        await(() -> MyAccountTestSupport.area(web).noticeReadBy(UID, "31"));
        assertTrue(MyAccountTestSupport.area(web).noticeReadBy(UID, "31"));
        // The app's own copy of the first group's first child also reads as read, with haveRead
        // equal to 1.
        assertEquals(1, ((BulletinBoardData) list.getExpandableListAdapter().getChild(0, 0)).haveRead);
    }
}
