package com.bradetro.phone;

import static com.bradetro.ShareTestSupport.GUEST;
import static com.bradetro.ShareTestSupport.cameraOf;
import static com.bradetro.ShareTestSupport.next;
import static com.bradetro.ShareTestSupport.row;
import static com.bradetro.ShareTestSupport.rowText;
import static com.bradetro.ShareTestSupport.status;
import static com.bradetro.ShareTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.ShareTestSupport;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Sharing a camera and making it public on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class ShareJobsTest {
    private static final String MISTYPED = "guset@bradetro.test";

    /** The camera's live page, then More and Share: the screen the share button opens. */
    private static Activity share(AppDriver app, String cid, Class<? extends Activity> opens) throws Exception {
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(cid), false));
        for (int i = 0; i < 10 && !page.findViewById(R.id.layoutMore).isShown(); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.layoutMore));
        tap(page.findViewById(R.id.layoutShare));
        return next(app, opens);
    }

    /**
     * Live page, More, Share opens the invitation; the invited account gets the camera; a
     * mistyped address stays pending; block and reopen; stop sharing the mistyped one; a stop that
     * fails keeps the page.
     */
    @Test
    public void shareACamera() throws Exception {
        AppDriver app = new AppDriver("share-phone");
        Activity invite = share(app, "20001", Share1Activity.class);
        ((EditText) invite.findViewById(R.id.email_address_input_text)).setText(GUEST);
        tap(invite.findViewById(R.id.checkbox_export));
        tap(invite.findViewById(R.id.text_send_btn));
        Activity list = next(app, Share2Activity.class);
        assertEquals("shared", status("20001", GUEST));
        assertEquals(1, cameraOf(GUEST, "20001").get("export_enable").getAsInt());
        assertEquals(GUEST, rowText(list, GUEST));

        tap(list.findViewById(R.id.imgInviteMore));
        invite = next(app, Share1Activity.class);
        ((EditText) invite.findViewById(R.id.email_address_input_text)).setText(MISTYPED);
        tap(invite.findViewById(R.id.text_send_btn));
        list = next(app, Share2Activity.class);
        assertEquals("notyet", status("20001", MISTYPED));
        assertEquals(MISTYPED + " " + list.getString(R.string.share_email_invitation_pending), rowText(list, MISTYPED));
        app.picture(list);

        tap(row(list, GUEST).findViewById(R.id.checkbox));
        assertEquals("blocked", status("20001", GUEST));
        assertNull(cameraOf(GUEST, "20001"));
        tap(row(list, GUEST).findViewById(R.id.checkbox));
        assertEquals("shared", status("20001", GUEST));
        assertNotNull(cameraOf(GUEST, "20001"));

        tap(list.findViewById(R.id.imgDeleteShare));
        Activity delete = next(app, ShareDeleteActivity.class);
        // a row ticked before the screen was left shows unticked on return, and is not stopped
        tap(row(delete, GUEST).findViewById(R.id.checkbox));
        app.cover(delete);
        app.uncover(delete);
        tap(row(delete, MISTYPED).findViewById(R.id.checkbox));
        tap(delete.findViewById(R.id.btnDelete));
        tap(CamsTestSupport.inDialog(R.id.btn_send));
        list = next(app, Share2Activity.class);
        assertNull(status("20001", MISTYPED));
        assertEquals("shared", status("20001", GUEST));

        // the camera taken off the account (on another device) before the stop is sent: the stop
        // fails, and the page stays with the row instead of moving on as if it had stopped
        tap(list.findViewById(R.id.imgDeleteShare));
        delete = next(app, ShareDeleteActivity.class);
        tap(row(delete, GUEST).findViewById(R.id.checkbox));
        tap(delete.findViewById(R.id.btnDelete));
        AppDriver.web().state().cameras(CamsTestSupport.UID).remove(CamsTestSupport.camera("20001"));
        tap(CamsTestSupport.inDialog(R.id.btn_send));
        assertFalse(delete.isFinishing());
        assertNotNull(row(delete, GUEST));
        assertEquals("shared", status("20001", GUEST));
    }

    /**
     * From the share page, make the camera public; it shows in Now On Air; finishing with it
     * listed asks first (cancel keeps the page); turning it private takes it out.
     */
    @Test
    public void makePublic() throws Exception {
        AppDriver app = new AppDriver("public-phone");
        Activity share = share(app, "20001", Share1Activity.class);
        tap(share.findViewById(R.id.text_make_public_btn));
        Activity make = next(app, MakePublicActivity.class);
        assertFalse(make.findViewById(R.id.layout_make_public_btn).isShown());
        tap(make.findViewById(R.id.accessCheckBox));
        tap(make.findViewById(R.id.layout_make_public_btn));
        Activity done = next(app, MakePublicShareActivity.class);
        assertEquals(1, CamsTestSupport.camera("20001").get("published").getAsInt());
        assertTrue(ShareTestSupport.onAir().contains("Living Room"));

        tap(done.findViewById(R.id.text_finish_btn));
        tap(CamsTestSupport.inDialog(R.id.dialog_check_public_btn_cancel));
        assertFalse(done.isFinishing());
        tap(done.findViewById(R.id.text_finish_btn));
        tap(CamsTestSupport.inDialog(R.id.dialog_check_public_btn_ok));
        assertEquals(done.getString(R.string.SharePage_Make_Public_Success), CamsTestSupport.toast());
        share = next(app, Share1Activity.class);
        TextView turn = share.findViewById(R.id.text_make_public_btn);
        assertEquals(share.getString(R.string.Share_Btn_TurnPrivate), turn.getText().toString());
        assertTrue(((CheckBox) share.findViewById(R.id.pub_checker)).isChecked());

        tap(turn);
        assertEquals(share.getString(R.string.SharePage_Switched_To_Private), CamsTestSupport.toast());
        assertEquals(0, CamsTestSupport.camera("20001").get("published").getAsInt());
        assertFalse(ShareTestSupport.onAir().contains("Living Room"));
    }

    /** The share list found empty after the user left it opens the invitation, without a crash. */
    @Test
    public void emptyListAfterLeaving() throws Exception {
        AppDriver app = new AppDriver(null);
        LiveTestSupport.login(app);
        MyBradeTroListItem camera = LiveTestSupport.camera("20001");
        Intent shares = new Intent(RuntimeEnvironment.getApplication(), Share2Activity.class)
                .putExtra("cid", camera.getCid()).putExtra("uid", camera.getUid()).putExtra("sn", camera.getSN());
        Activity list = Robolectric.buildActivity(Share2Activity.class, shares).setup().pause().get();
        AppDriver.settle();
        assertEquals(Share1Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
