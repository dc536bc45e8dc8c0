package com.bradetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.stubs.AppDriver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * For the events, playback and clip tests: logs in as the app does with a saved login, and builds
 * the intent the camera list tile starts (MyBradeTroFragment.goToIpCamActivity) for a seed camera.
 */
public final class EventsTestSupport {
    private EventsTestSupport() {
    }

    /** Keeps the seed account as the app keeps a login, then launches the app, which logs in by itself. */
    public static void login(AppDriver app) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("Logout", Context.MODE_PRIVATE).edit().putBoolean("logout", false).commit();
        c.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("first_login", false).commit();
        LoginSharedPreferences.init(c);
        LoginSharedPreferences.editString("account", "demo@bradetro.test");
        LoginSharedPreferences.editString("password", "Demo-1234");
        app.start(AppDriver.launcher());
        for (int i = 0; i < 40 && global().getMyUid() == null; i++)
            AppDriver.settle();
    }

    public static MyBradeTroGlobalVariable global() {
        return (MyBradeTroGlobalVariable) RuntimeEnvironment.getApplication();
    }

    /** The intent the phone (pad) camera list tile starts for the seed camera with this cid. */
    public static Intent cameraPage(String cid, boolean pad) throws Exception {
        AtomicReference<ArrayList<MyBradeTroListItem>> got = new AtomicReference<>();
        new TestAPI().listMyBradetro(global().getMyUid(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> list) {
                got.set(list);
            }

            @Override
            public void onFail(boolean isCanceled) {
                got.set(new ArrayList<>());
            }
        });
        for (int i = 0; i < 40 && got.get() == null; i++)
            AppDriver.settle();
        MyBradeTroListItem item = null;
        for (MyBradeTroListItem c : got.get())
            if (c.getCid().equals(cid)) item = c;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                pad ? com.bradetro.pad.IpCamFragmentActivity.class : com.bradetro.phone.IpCamFragmentActivity.class);
        intent.putExtra("timeoffset", 28800);
        intent.putExtra("cid", item.getCid());
        intent.putExtra("cname", item.getName());
        intent.putExtra("uid", item.getUid());
        intent.putExtra("publish", item.getPublished());
        intent.putExtra("alive", item.getAlive());
        intent.putExtra(pad ? "subscribe" : "subcribe", item.getSubcribed());
        intent.putExtra("sn", item.getSN());
        intent.putExtra("imageurl", item.getImageUrl());
        intent.putExtra("tutk_uid", item.getTutkId());
        intent.putExtra("plandays", item.getPlanDays());
        intent.putExtra("battery", item.getBatteryLevel());
        intent.putExtra("sdcard", item.getSdcardInfo());
        intent.putExtra("sdcard_inform", item.getSdcardInform());
        intent.putExtra("playback_authority", item.getPlayBackAuthority());
        intent.putIntegerArrayListExtra("vca_array", item.getVcaPlanArray());
        intent.putExtra("startfrom", "myspotcam");
        intent.putExtra("isp2p", item.getIsP2P());
        intent.putExtra("gwsn", item.getGwSn());
        intent.putExtra("p2pchannel", item.getP2PChannel());
        intent.putExtra("vshost", item.getVsHost());
        intent.putExtra("itoken", item.getVsToken());
        intent.putExtra("serv_id", item.getVsId());
        intent.putExtra("pt_enable", item.getPTEnable());
        intent.putExtra("islocalised", item.getIsLocalised());
        intent.putExtra("alertuser", item.getFirmwareReminder());
        intent.putExtra("fw", item.getFirmwareVersionNow());
        intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());
        intent.putExtra("gwcid", item.getGWCid());
        intent.putExtra("gwversion", item.getGWVersion());
        intent.putExtra("gwlatest_version", item.getGwLatest_Version());
        intent.putExtra("tid", item.getTid());
        intent.putExtra("sub", item.getSub());
        intent.putExtra("face_detect", item.getFaceDetect());
        intent.putExtra("lullaby_mode", item.getLullabyMode());
        intent.putExtra("lullaby_status", item.getLullabyStatus());
        intent.putExtra("from_icon", 0);
        intent.putExtra("shared", item.getIsShare());
        intent.putExtra("twoway_authority", item.getTwoWayAudioAuthority());
        intent.putExtra("free_trial_used", item.getFreeTrialUsed());
        intent.putExtra("camid_sel", item.getMobileCameraId());
        intent.putExtra("camid_enable", item.getMobileAuthority());
        intent.putExtra("mobile_type", item.getMobileType());
        intent.putExtra("brand_name", item.getMobileBrand());
        intent.putExtra("mobile_model", item.getMobileModel());
        intent.putExtra("wifi", item.getWifiSignal());
        return intent;
    }

    /** Settles a few seconds of app time. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** The first view under root of this type that is shown, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
