/*
 * Re-enters a camera view from a launch that carries camera cid, uid and sn extras. onCreate
 * dismisses the launching notification. Each onResume then either opens a login screen or logs in
 * again with saved credentials, fetching a Firebase token first on most devices. After a
 * successful login the chain reads the account uid, records the unread count, lists the account's
 * cameras, and opens the camera screen for the entry matching cid and sn. When the login response
 * flag says the cached time-zone list cannot be used, a fresh list is downloaded and cached first.
 * Any failure along the chain finishes this activity, and its state lives in static fields, the
 * application-wide global object and the "TimeZone" and "Logout" preferences.
 */
package com.bradetro;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradetro.pad.IpCamFragmentActivity;
import com.bradetro.pad.LoginActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventIndexActivity extends Activity {
    
    private String TAG = EventIndexActivity.class.getSimpleName();
    
    /**
     * These are static, so every instance shares them and they outlive a finished instance; each
     * onCreate overwrites cid, uid and sn, and each resume that is not a logout overwrites user
     * and password.
     */
    private static String mUser;
    private static String mPwd;
    private static String mCid;
    private static String mUid;
    private static String mSn;
    private static String mRegId;
    
    /**
     * One client instance serves every step of the chain; webGetMyUid reads the uid from it right
     * after login completes.
     */
    private TestAPI mTestAPI = new TestAPI();
    private WifiManager mWifiMan;
    
    /**
     * Read from the has_two_panes resource; it picks the pad or phone variants of the login and
     * camera activities.
     */
    protected boolean mIsLandscape;
    private MyBradeTroGlobalVariable gAppDataMgr;
    
    /**
     * Opened on the "TimeZone" file, which holds "md5" and "data" (the cached time-zone JSON); the
     * editor is created once here and reused by the listTimeZone callback.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Set in onCreate to the pad or phone camera activity, so both branches of goToIpCamActivity
     * launch the same variant.
     */
    private Class IpCamFragmentClass;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onCreate");
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mWifiMan = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The cast requires the application class to be MyBradeTroGlobalVariable, otherwise it
        // throws ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);

        preferences = getSharedPreferences("TimeZone", MODE_PRIVATE);
        editor = preferences.edit();
        
        if (mIsLandscape) {
            IpCamFragmentClass = IpCamFragmentActivity.class;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            IpCamFragmentClass = com.bradetro.phone.IpCamFragmentActivity.class;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        setContentView(R.layout.index_page);
       
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw; cid and sn are later matched against the camera list.
        Bundle bundle = getIntent().getExtras();
        mCid = bundle.getString("cid");
        mUid = bundle.getString("uid");
        mSn  = bundle.getString("sn");
        
        // This is -1 when the intent has no id, and it is still passed on to cancel.
        int _notification_id = getIntent().getIntExtra("NOTIFICATION_ID", -1);
        dismissNotification(_notification_id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onStart");
    }
    
    @Override
    protected void onResume() {  
        super.onResume();

        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onResume");

        SharedPreferences logout = getSharedPreferences("Logout", MODE_PRIVATE);
        // The default is true, so with no saved flag the user is treated as logged out and sent to
        // the login screen.
        boolean is_logout = logout.getBoolean("logout", true);
        LoginSharedPreferences.init(this);

        String saved_account = logout.getString("account", "");
        String saved_password = logout.getString("password", "");

        // These credentials are one-shot, so they are removed as soon as they are read and only
        // the current resume can use them.
        SharedPreferences.Editor logout_editor = logout.edit();
        logout_editor.remove("account");
        logout_editor.remove("password");
        logout_editor.apply();

        // The login screen is started on top without finishing this activity, so returning to it
        // runs this check again.
        if (is_logout)
        {
            if (mIsLandscape) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            else {
                startActivity(new Intent(this, com.bradetro.phone.LoginActivity.class));
            }
        }
        else
        {
            // One-shot credentials win, and each empty one falls back to the stored login; for
            // example, an empty saved_account with a stored "account" of "a@b" gives mUser "a@b".
            mUser = saved_account;
            mPwd = saved_password;

            if (mUser.isEmpty()) mUser = LoginSharedPreferences.getString("account");
            if (mPwd.isEmpty()) mPwd = LoginSharedPreferences.getString("password");

            normalLoginProcess();
        }
    }
    
    @Override
    public void onPause() { 
        super.onPause();
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onPause");
    }
    
    @Override
    public void onStop() { 
        super.onStop();
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onStop");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * Login is sent only from the success listener; because the listener is bound to this activity
     * it is dropped once the activity stops, and a failed token request sends no login from here.
     */
    private void FCMRegistor() {

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String newToken) {
                mRegId = newToken;
                // A null token still leads to login, using whatever regId the global object
                // already holds.
                if (mRegId != null)
                {
                    gAppDataMgr.setMyRegId(mRegId);
                }
                sendLoginApi();
            }
        });
    }
    
    /**
     * On the token broadcast this only refreshes the stored regId and does not log in again.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(EventIndexActivity.this, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String newToken) {
                    mRegId = newToken;
                    if (mRegId != null)
                    {
                        gAppDataMgr.setMyRegId(mRegId);
                    }
                }
            });
        }
    };
    
    private void FCMRegistorMessageReceiver() {
        // The action constant comes from FCMConfig, and the receiver is registered with the
        // in-process LocalBroadcastManager, not the system.
        IntentFilter intent = new IntentFilter(FCMConfig.SENT_TOKEN_TO_SERVER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver, intent);
    }
    
    /**
     * Both branches end in sendLoginApi, but the second branch reaches it only after a token
     * arrives.
     */
    private void normalLoginProcess() {
        // Huawei devices log in without fetching an FCM token first
        if (Build.BRAND.contains("huawei") || Build.BRAND.contains("HUAWEI") || Build.BRAND.contains("Huawei")) {
            sendLoginApi();
        }
        else {
        	FCMRegistor();
        }
    }
    
    private void sendLoginApi() {
        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        String androidDeviceUniqueId = DeviceIdUtil.getDeviceId(this);
        SharedPreferences timezone = getSharedPreferences("TimeZone", MODE_PRIVATE);
        // This is the hash of the time-zone list cached by goToIpCamActivity, or empty before any
        // list has been downloaded.
        String md5 = timezone.getString("md5", "");
        // Credentials and language go into the global object before the request, so they are set
        // even when login fails.
        gAppDataMgr.setMyEmail(mUser);
        gAppDataMgr.setMyPassword(mPwd);
        String lang = Locale.getDefault().getLanguage();
        gAppDataMgr.setLanguage(lang);
        mTestAPI.login(mUser, gAppDataMgr.getMyRegId(), mPwd, wifiInfo.getMacAddress(), Locale.getDefault().getLanguage(), androidDeviceUniqueId, md5, new TestAPI.TestAPICancelCallback<JSONObject>() {

            @Override
            public void onComplete(JSONObject obj) {

                if (obj == null) {
                    onFail(false);
                    return;
                }
                
                // The sentinel -1 becomes 0 only after every required key has been read; getString
                // and getBoolean throw when a key is missing. For example,
                // {"result":1,"lang":"en"} sets lang, throws on camera_time_zone_utc, keeps -1 and
                // finishes. optInt gives 0 unread when that key is absent.
                int result = -1;
                try {
                    // A non-zero "result" is treated as a successful login
                    if (obj.getInt("result") != 0) {
                        gAppDataMgr.setLanguageWeb(obj.getString("lang"));
                        gAppDataMgr.setIsMD5Same(obj.getBoolean("camera_time_zone_utc"));
                        gAppDataMgr.setVsstkn(obj.getString("vsstkn"));
                        int unread = obj.optInt("unread");
                        gAppDataMgr.setUnReaded(unread);
                        result = 0;
                    }
                }
                catch (JSONException e1) {
                    /* Do nothing */
                }

                if (result == 0) {
                    // On success the logout flag is cleared, the one-shot copies are removed
                    // again, and user, password and hash are persisted; the hash is empty if the
                    // response lacks it.
                    SharedPreferences logout = getSharedPreferences("Logout", MODE_PRIVATE);
                    SharedPreferences.Editor logout_editor = logout.edit();
                    logout_editor.putBoolean("logout", false);
                    logout_editor.remove("account");
                    logout_editor.remove("password");
                    logout_editor.apply();
                    LoginSharedPreferences.init(EventIndexActivity.this);
                    LoginSharedPreferences.editString("account", mUser);
                    LoginSharedPreferences.editString("password", mPwd);
                    LoginSharedPreferences.editString("hash", obj.optString("hash"));

                    webGetMyUid();
                } else {
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean cancel) {
                // Any failure or cancel closes this activity, because nothing else is shown to the
                // user.
                finish();
            }
        });
    }
    
    private void webGetMyUid() {
        
        // This replaces the uid from the launching intent; the result also names the per-user
        // preferences file used for the unread count.
        mUid = mTestAPI.getMyUid();
        
        SharedPreferences sp = getSharedPreferences(mUid, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int unReaded = gAppDataMgr.getUnReaded();
        int alreadyUnReaded = sp.getInt("unread", 0);
        // A notice is flagged only when the count grows: stored 3 and new 5 sets the flag, while
        // new 2 does not. The stored value is overwritten either way, and the flag is never
        // cleared here.
        if (unReaded>alreadyUnReaded) {
            gAppDataMgr.setNeedToShowMessage(true);
        }

        editor.putInt("unread", unReaded);
        editor.apply();
        
        getMyBradeTroList();
    }
    
    private void getMyBradeTroList() {
        mTestAPI.listMyBradetro(mUid, new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {

            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> myList) {

                // An empty list counts as failure and finishes the activity.
                if (myList.isEmpty()) {
                    onFail(false);
                    return;
                }
                // If an item's cid or sn is null, equals throws; the exception is only printed, so
                // this path neither navigates nor finishes.
                try {
                    
                    for (int i = 0; i < myList.size(); i++) {
                        DBLog.d(TAG, "myList.get(i).getCid():" + myList.get(i).getCid());
                        DBLog.d(TAG, "mCid:" + mCid);
                        
                        DBLog.d(TAG, "myList.get(i).getSN():" + myList.get(i).getSN());
                        DBLog.d(TAG, "mSn:" + mSn);
                        
                        // A camera matches only when both cid and sn equal the launch extras, and
                        // the first match wins.
                        if (myList.get(i).getCid().equals(mCid)) {
                            if (myList.get(i).getSN().equals(mSn)) {

                                goToIpCamActivity(myList.get(i));
                                return;
                            }
                        }
                    }
                    // Reached when no camera matched, so the activity finishes.
                    onFail(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(boolean cancel) {
                finish();
            }
        });
    }
    
    private void goToIpCamActivity(final MyBradeTroListItem it) {
        // The flag comes from the login response; when true the cached list is used, and when
        // false a fresh list is fetched and cached.
        if(gAppDataMgr.getIsMD5Same()){
            Intent ipCam = new Intent(EventIndexActivity.this, IpCamFragmentClass);

            // An empty cached string makes new JSONArray throw; the exception is caught, so the
            // timeoffset extra is omitted and the global offset is left unchanged.
            String data = preferences.getString("data", "");
            try {
                JSONArray array = new JSONArray(data);
                for(int i = 0; i < array.length(); i++){
                    JSONObject _obj = array.getJSONObject(i);
                    // optInt returns 0 for a missing key, so a camera with tid 0 matches entries
                    // lacking "tid". When several entries match, the last one sets the offset.
                    if(it.getTid() == _obj.optInt("tid") ){
                        ipCam.putExtra("timeoffset", _obj.optInt("BaseUtcOffset"));
                        gAppDataMgr.setTimeOffset(_obj.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These extra keys form the data handed to the camera screen; the fetch branch below
            // builds the same set and must stay in step with this one.
            ipCam.putExtra("cid",it.getCid());
            ipCam.putExtra("cname",it.getName());
            ipCam.putExtra("uid",it.getUid());
            ipCam.putExtra("tid",it.getTid());
            ipCam.putExtra("publish", it.getPublished());
            ipCam.putExtra("alive", it.getAlive());
            ipCam.putExtra("subcribe", it.getSubcribed());
            ipCam.putExtra("sn", it.getSN());
            ipCam.putExtra("imageurl", it.getImageUrl());
            ipCam.putExtra("tutk_uid",it.getTutkId());
            ipCam.putExtra("plandays",it.getPlanDays());
            ipCam.putExtra("battery", it.getBatteryLevel());
            ipCam.putExtra("sdcard", it.getSdcardInfo());
            ipCam.putExtra("sdcard_inform", it.getSdcardInform());
            ipCam.putExtra("playback_authority", it.getPlayBackAuthority());
            ipCam.putIntegerArrayListExtra("vca_array", it.getVcaPlanArray());	        
            ipCam.putExtra("startfrom",  "myspotcam");

            ipCam.putExtra("isp2p", it.getIsP2P());
            ipCam.putExtra("gwsn", it.getGwSn());
            ipCam.putExtra("p2pchannel", it.getP2PChannel());
            ipCam.putExtra("vshost", it.getVsHost());
            ipCam.putExtra("itoken", it.getVsToken());
            ipCam.putExtra("pt_enable", it.getPTEnable()); 
            ipCam.putExtra("islocalised", it.getIsLocalised());
            ipCam.putExtra("fw", it.getFirmwareVersionNow());
            ipCam.putExtra("fwlatest_version", it.getFirmwareVersionLatest());
            ipCam.putExtra("gwcid", it.getGWCid());
            ipCam.putExtra("gwversion", it.getGWVersion());
            ipCam.putExtra("gwlatest_version",it.getGwLatest_Version());
            // The flag is reset on both the phone and pad login classes, whichever layout is
            // active.
            com.bradetro.phone.LoginActivity.isEnterLive = false;
            com.bradetro.pad.LoginActivity.isEnterLive = false;
            // SINGLE_TOP reuses a camera activity already at the top of the stack, and finish
            // removes this activity so back does not return here.
            ipCam.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            EventIndexActivity.this.startActivity(ipCam);
            EventIndexActivity.this.finish();
        }else{
            mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {

                @Override
                public void onComplete(String timeZoneData) {
                    // The hash of the downloaded text is cached with it, so the next login sends
                    // this md5.
                    String md5=encodeToMD5(timeZoneData);
                    editor.putString("md5", md5);
                    editor.putString("data", timeZoneData);
                    editor.apply();

                    Intent ipCam = new Intent(EventIndexActivity.this, IpCamFragmentClass);

                    try {
                        // The offset is looked up exactly as in the cached branch, but on the
                        // freshly downloaded text.
                        JSONArray array = new JSONArray(timeZoneData);
                        for(int i = 0; i < array.length(); i++){
                            JSONObject _obj = array.getJSONObject(i);
                            if(it.getTid() == _obj.optInt("tid") ){
                                ipCam.putExtra("timeoffset", _obj.optInt("BaseUtcOffset"));
                                gAppDataMgr.setTimeOffset(_obj.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ipCam.putExtra("cid",it.getCid());
                    ipCam.putExtra("cname",it.getName());
                    ipCam.putExtra("uid",it.getUid());
                    ipCam.putExtra("tid",it.getTid());
                    ipCam.putExtra("publish", it.getPublished());
                    ipCam.putExtra("alive", it.getAlive());
                    ipCam.putExtra("subcribe", it.getSubcribed());
                    ipCam.putExtra("sn", it.getSN());
                    ipCam.putExtra("imageurl", it.getImageUrl());
                    ipCam.putExtra("tutk_uid",it.getTutkId());
                    ipCam.putExtra("plandays",it.getPlanDays());
                    ipCam.putExtra("battery", it.getBatteryLevel());
                    ipCam.putExtra("sdcard", it.getSdcardInfo());
                    ipCam.putExtra("sdcard_inform", it.getSdcardInform());
                    ipCam.putExtra("playback_authority", it.getPlayBackAuthority());
                    ipCam.putIntegerArrayListExtra("vca_array", it.getVcaPlanArray());	        
                    ipCam.putExtra("startfrom",  "myspotcam");

                    ipCam.putExtra("isp2p", it.getIsP2P());
                    ipCam.putExtra("gwsn", it.getGwSn());
                    ipCam.putExtra("p2pchannel", it.getP2PChannel());
                    ipCam.putExtra("vshost", it.getVsHost());
                    ipCam.putExtra("itoken", it.getVsToken());
                    ipCam.putExtra("pt_enable", it.getPTEnable()); 
                    ipCam.putExtra("islocalised", it.getIsLocalised());
                    ipCam.putExtra("fw", it.getFirmwareVersionNow());
                    ipCam.putExtra("fwlatest_version", it.getFirmwareVersionLatest());
                    ipCam.putExtra("gwcid", it.getGWCid());
                    ipCam.putExtra("gwversion", it.getGWVersion());
                    ipCam.putExtra("gwlatest_version",it.getGwLatest_Version());
                    com.bradetro.phone.LoginActivity.isEnterLive = false;
                    com.bradetro.pad.LoginActivity.isEnterLive = false;
                    ipCam.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    EventIndexActivity.this.startActivity(ipCam);
                    EventIndexActivity.this.finish();
                }

                @Override
                public void onFail() {
                    // A failed download finishes the activity without opening the camera screen.
                    finish();
                }
            });
        }
    }
    
    private void dismissNotification(int notification_id) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the NOTIFICATION_ID extra.
        nMgr.cancel(notification_id);
    }

    /**
     * This returns the lowercase hex MD5 of the string's default-charset bytes (32 characters for
     * 16 bytes), or an empty string if MD5 is unavailable.
     */
    private String encodeToMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking turns a negative byte into 0–255, so -1 becomes "ff"; single digits are
                // then padded, so 0x0A becomes "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
