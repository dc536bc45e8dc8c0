package com.bradetro.phone;

import static com.bradetro.ShareTestSupport.next;
import static com.bradetro.ShareTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.MomentEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.ShadowSurfaceHolderSurface;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** The moments of a baby camera on a phone (issue 13). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowSurfaceHolderSurface.class, ShadowSurfaceHolderSurface.Video.class, ShadowLiveSurfaceView.Gl.class})
public class MomentsJobsTest {
    private static final String NURSERY = "20004", SN = "SWB0120000000104";

    /** The camera page's moments tab (the fourth). */
    private static View momentsTab(Activity page) throws InterruptedException {
        for (int i = 0; i < 3; i++)
            AppDriver.settle();
        return ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3);
    }

    /** Job 1: without the Video AI plan the moments tab opens the plan's advert, whose button leads to the plan page. */
    @Test
    public void advertWithoutThePlan() throws Exception {
        AppDriver app = new AppDriver("moments-phone-ad");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(NURSERY), false));
        tap(momentsTab(page));
        Activity ad = next(app, MomentsAdActivity.class);
        assertTrue(ad.findViewById(R.id.moments_ad_layout_baby).isShown());
        tap(ad.findViewById(R.id.moments_ad_btn_more));
        Intent plan = app.nextStarted();
        assertEquals(com.bradetro.phone.vca.VcaObjectPageActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(11, plan.getIntExtra("type", 0));
    }

    /**
     * Job 1: with the plan, the first tap asks for the baby's name (saved with the camera's Video AI
     * settings); then the tab lists the moments by day and marks the messages read; a moment plays
     * in the player and is marked seen.
     */
    @Test
    public void moments() throws Exception {
        AppDriver app = new AppDriver("moments-phone");
        // the camera has the Video AI plan with moments (24), as after the account bought it
        JsonArray plan = new JsonArray();
        plan.add(24);
        AppDriver.web().state().camera(NURSERY).add("vca", plan);
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(NURSERY), false));
        tap(momentsTab(page));
        Intent asked = app.nextStarted();
        assertEquals(MomentsSettingsActivity.class.getName(), asked.getComponent().getClassName());
        Activity settings = app.start(asked);
        ((EditText) settings.findViewById(R.id.moments_edit_name)).setText("Mia");
        tap(settings.findViewById(R.id.moments_btn_save));
        assertTrue(settings.isFinishing());
        assertTrue(CameraEndpoints.of(AppDriver.web()).vca(NURSERY, "24", "vca_detail").contains("\"name\":\"Mia\""));
        shadowOf(page).receiveResult(asked, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppDriver.settle();
        // no moments listed yet: the tab says so, with the name
        TextView none = page.findViewById(R.id.fragment_moments_text_no_film);
        assertTrue(none.isShown());
        assertTrue(none.getText().toString().contains("Mia"));
        app.picture(page);
        LiveTestSupport.close(app, page);

        MomentEndpoints moments = MomentEndpoints.of(AppDriver.web());
        assertEquals(0, moments.read(SN, "m104-2"));
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(NURSERY), false));
        tap(momentsTab(page));
        app.picture(page);
        assertEquals(1, moments.read(SN, "m104-2"));
        RecyclerView list = page.findViewById(R.id.fragment_moments_list);
        assertTrue(list.isShown());
        assertEquals(4, list.getAdapter().getItemCount());

        assertEquals(0, moments.read(SN, "m104-4"));
        tap(list.getChildAt(0).findViewById(R.id.moments_item_img));
        Activity player = next(app, MomentsPlayerActivity.class);
        for (int i = 0; i < 3; i++)
            AppDriver.settle();
        app.picture(player);
        assertEquals(1, moments.read(SN, "m104-4"));
        assertTrue(EventEndpoints.playbackAsked.containsKey(NURSERY));
        assertTrue(EventEndpoints.playbackSeconds.keySet().stream().anyMatch(name -> name.startsWith(NURSERY + "_")));
    }
}
