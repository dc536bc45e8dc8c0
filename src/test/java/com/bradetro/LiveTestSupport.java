package com.bradetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.stubs.AppDriver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * For the live tests (phone and tablet): logs in as the app does with a saved login, and builds the
 * intent a camera list tile starts (MyBradeTroFragment.goToIpCamActivity) for a seed camera.
 */
public final class LiveTestSupport {
    public static final String EMAIL = "demo@bradetro.test", PASSWORD = "Demo-1234";

    private LiveTestSupport() {
    }

    /** Keeps the seed account as the app keeps a login after its first one. */
    public static void saveLogin() {
        AppDriver.saveLogin(EMAIL, PASSWORD);
    }

    /** With a saved login, launches the app, which logs in by itself and opens its main screen (the camera list). */
    public static Activity login(AppDriver app) throws Exception {
        saveLogin();
        Activity top = app.follow(app.start(AppDriver.launcher()));
        for (int i = 0; i < 40 && global().getMyUid() == null; i++)
            AppDriver.settle();
        return top;
    }

    /**
     * Leaves the screen as a user does with back: the activity is paused, stopped and destroyed
     * (through the driver's controller of it) and its window goes, with its surfaces.
     */
    public static void close(AppDriver app, Activity activity) throws Exception {
        app.close(activity);
    }



    /** Saves a picture of a window that is not an activity's (a dialog) under target/start/. */
    public static void picture(String name, android.view.View root) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        root.draw(canvas);
        java.io.File dir = new java.io.File("target/start");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Names the preset in the PTZ preset dialog that the page opens (once it shows) and saves it. */
    public static void savePreset(String name) throws InterruptedException {
        for (int i = 0; i < 5 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bradetro.shared.widget.PtzPresetPointSettingDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); i++)
            AppDriver.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!(dialog instanceof com.bradetro.shared.widget.PtzPresetPointSettingDialog) || !dialog.isShowing())
            throw new AssertionError("no preset dialog");
        ((android.widget.EditText) dialog.findViewById(R.id.editText_name)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
        AppDriver.settle();
    }

    public static MyBradeTroGlobalVariable global() {
        return (MyBradeTroGlobalVariable) RuntimeEnvironment.getApplication();
    }

    /** The logged-in account's camera with this cid, as the list gets it from the web service. */
    public static MyBradeTroListItem camera(String cid) throws Exception {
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
        for (MyBradeTroListItem item : got.get())
            if (item.getCid().equals(cid))
                return item;
        throw new AssertionError("no camera " + cid);
    }

    /** The intent the phone (tablet: pad) list tile starts for the camera. */
    public static Intent tileIntent(MyBradeTroListItem item, boolean pad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                pad ? com.bradetro.pad.IpCamFragmentActivity.class : com.bradetro.phone.IpCamFragmentActivity.class);
        SharedPreferences zones = RuntimeEnvironment.getApplication().getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        try {
            org.json.JSONArray list = new org.json.JSONArray(zones.getString("data", "[]"));
            for (int i = 0; i < list.length(); i++)
                if (item.getTid() == list.getJSONObject(i).optInt("tid"))
                    intent.putExtra("timeoffset", list.getJSONObject(i).optInt("BaseUtcOffset"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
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
        if (pad) {
            intent.putExtra("sub", item.getSub());
            intent.putExtra("face_detect", item.getFaceDetect());
        }
        intent.putExtra("lullaby_mode", item.getLullabyMode());
        intent.putExtra("lullaby_status", item.getLullabyStatus());
        intent.putExtra("from_icon", 0);
        intent.putExtra("shared", item.getIsShare());
        intent.putExtra("twoway_authority", item.getTwoWayAudioAuthority());
        intent.putExtra("free_trial_used", item.getFreeTrialUsed());
        intent.putExtra("camid_sel", item.getMobileCameraId());
        intent.putExtra("camid_enable", item.getMobileAuthority());
        intent.putExtra("mobile_type", item.getMobileType());
        if (!pad) {
            intent.putExtra("brand_name", item.getMobileBrand());
            intent.putExtra("mobile_model", item.getMobileModel());
            intent.putExtra("wifi", item.getWifiSignal());
        }
        return intent;
    }
}
