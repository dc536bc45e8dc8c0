/*
 * Shows a stream fragment and, when the "mobile" value in the EventIndex preferences equals 1,
 * runs a wake-up sequence at launch. In that mode the activity shows itself over the lock screen
 * and settles which account credentials to use. It may fetch a Firebase messaging token, then logs
 * in and loads the device list, looking for the entry whose cid and sn match values saved in the
 * same preferences. For a match it registers the phone camera with the server and hands the
 * collected extras to the fragment's startWakeupProcess. Static fields carry the mode, uid and
 * credentials across these asynchronous callbacks, and several exit paths reset the stored value
 * to 0 so the next launch starts in plain mode.
 */
package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileStreamActivity extends AppCompatActivity {

    /**
     * Public static flag that onCreate resets to false on every creation.
     */
    public static  boolean gMobileUpdate = false;
    private WifiManager mWifiMan;
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Uid taken from the launch extras in wake-up mode; it is used for the list request and stored
     * globally before camera registration.
     */
    private static String mUid;
    private static String mRegId;
    /**
     * True while a wake-up sequence is pending; it is cleared when the camera registration reply
     * arrives, which changes what the later onFail callbacks do.
     */
    private static Boolean mIsWakeupMode  = false;
    /**
     * Account and password chosen in onCreate, from either the Logout preferences or
     * LoginSharedPreferences, and then sent with the login request.
     */
    private static String mUser = null;
    private static String mPwd = null;
    /**
     * Unlike mIsWakeupMode, this stays set for the whole visit, so onBackPressed knows to relaunch
     * the main screen.
     */
    public static boolean mIsRemoteWakeup = false;
    private TestAPI mTestAPI = new TestAPI();
    private final String TAG = "MobileStreamActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.phone_activity_mobile_stream);

            gMobileUpdate = false;

        // Read on every creation: 1 selects wake-up mode, and any other value, including the
        // default 0, selects plain mode.
        SharedPreferences Event_Data = getSharedPreferences("EventIndex",
                getApplicationContext().MODE_PRIVATE);
        int wakeup = Event_Data.getInt("mobile", 0);

        if (wakeup == 1) {
            mIsWakeupMode = true;
            mIsRemoteWakeup = true;
        }
        else {
            mIsWakeupMode = false;
            mIsRemoteWakeup = false;
        }

        if (mIsWakeupMode){

            // These four window flags let the activity appear and stay lit above the lock screen
            // when it is opened by a wake-up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Bundle bundle;
            bundle = getIntent().getExtras();
            // getString is called on the extras directly, so in wake-up mode the launch intent is
            // expected to carry extras.
            mUid = bundle.getString("uid");

            mWifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
            gAppDataMgr.setLanguage(Locale.getDefault().getLanguage());

            boolean isPad = getResources().getBoolean(R.bool.has_two_panes);
            // Stores true when the two-pane resource is set.
            gAppDataMgr.setIsPad(isPad);

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int displayWidth = metrics.widthPixels;
            int displayHeight = metrics.heightPixels;
            // A size is stored only while the global value is still 0, so the first recorded size
            // is kept; a width of 1080 saved earlier stays even if this display measures
            // differently.
            if (gAppDataMgr.getScreenWidth() == 0)
            {
                gAppDataMgr.setScreenWidth(displayWidth);
            }
            if (gAppDataMgr.getScreenHeight() == 0)
            {
                gAppDataMgr.setScreenHeight(displayHeight);
            }

            // Marks the intent as a remote wake before its extras are copied into the fragment
            // arguments; the plain branch adds no such extra.
            getIntent().putExtra("remote_wake",1);
            Bundle extras = getIntent().getExtras();
            Fragment content =new MobileStreamFragment();
            content.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, content);
            fragmentTransaction.commit();

            // Credentials left in the Logout preferences take priority. Each non-empty one is
            // copied into LoginSharedPreferences, and an empty one falls back to the value already
            // stored there.
            SharedPreferences Logout_data = getSharedPreferences("Logout", getApplicationContext().MODE_PRIVATE);

            mUser = Logout_data.getString("account", "");
            mPwd = Logout_data.getString("password", "");

            LoginSharedPreferences.init(this);
            String account_js = LoginSharedPreferences.getString("account");
            String password_js = LoginSharedPreferences.getString("password");

            // The Logout entries are removed only after they were read into mUser and mPwd, so
            // each is used once; removing them earlier would lose them.
            SharedPreferences.Editor editor = Logout_data.edit();
            editor.remove("account");
            editor.remove("password");
            editor.apply();

            if (!mUser.isEmpty())
            {
                LoginSharedPreferences.editString("account", mUser);
            }
            else
            {
                mUser = account_js;
            }

            if (!mPwd.isEmpty())
            {
                LoginSharedPreferences.editString("password", mPwd);
            }
            else
            {
                mPwd = password_js;
            }

            // Login must start after mWifiMan and gAppDataMgr are set above, because sendLoginApi
            // and the token callback use both; in plain mode they stay unset.
            normalLoginProcess();
        }
        else {
            // Plain mode only shows the fragment with the launch extras unchanged.
            Bundle extras = getIntent().getExtras();
            Fragment content =new MobileStreamFragment();
            content.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, content);
            fragmentTransaction.commit();

        }

    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected  void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving always resets the stored value, so the next launch is not treated as a wake-up.
        SharedPreferences Event_Data = getSharedPreferences("EventIndex",
                getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = Event_Data.edit();
        editor.putInt("mobile", 0);
        editor.apply();

        // After a wake-up this screen may have no task behind it; clearing the task and starting
        // the main activity gives the user a home screen before this one finishes.
        if (mIsRemoteWakeup){
            Intent backIntent = new Intent();
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            backIntent.setClass(MobileStreamActivity.this, MainFragmentActivity.class);
            startActivity(backIntent);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust the music stream with the on-screen slider and a sound, and
        // return true to consume the event; all other keys get the default handling.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Fetches the messaging token asynchronously. Login is sent only from the success listener,
     * which first stores the token when it is non-null so that the login request reads it through
     * getMyRegId.
     */
    private void FCMRegistor() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        mRegId = token;
                        if (mRegId != null) {
                            gAppDataMgr.setMyRegId(mRegId);
                        }
                        sendLoginApi();
                    }
                });
    }
    private void normalLoginProcess(){
        // When the brand string contains this name in any of three casings, the token fetch is
        // skipped and login is sent at once with the reg id the global object already holds.
        if (Build.BRAND.contains("huawei") || Build.BRAND.contains("HUAWEI") || Build.BRAND.contains("Huawei")){
            //huawei
            sendLoginApi();
            return;
        }
        FCMRegistor();
    }
    private void sendLoginApi() {
        // Gathers the device details for login: the Wi-Fi MAC, the device id, and the "md5" string
        // from the TimeZone preferences (empty if it is absent).
        WifiInfo connectionInfo = mWifiMan.getConnectionInfo();
        String strMac = "";
        String uniquePhoneIdentifier = DeviceIdUtil.getDeviceId(MobileStreamActivity.this);
        strMac = connectionInfo.getMacAddress();

        SharedPreferences TimeZone_Data = getSharedPreferences("TimeZone", getApplicationContext().MODE_PRIVATE);
        String sData = TimeZone_Data.getString("md5", "");

        gAppDataMgr.setMyEmail(mUser);

       mTestAPI.login(mUser, gAppDataMgr.getMyRegId(),mPwd, strMac, Locale.getDefault().getLanguage(), uniquePhoneIdentifier, sData, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                 // A null response counts as failure. onFail has an empty body, so a failed login
                 // ends the sequence without resetting the stored wake-up value.
                 if (response == null) {
                     onFail(false);
                 } else {
                     int result  = -1;
                     String acc_token = null;
                     try {
                         // A nonzero "result" is the success case, and the local result is then
                         // set to 0 so the check below passes: {"result":1,...} gives 0 and is
                         // stored, while {"result":0} stays at -1 and goes to onFail. A missing
                         // atok, lang, camera_time_zone_utc or vsstkn throws before result is set,
                         // so it also counts as failure.
                         if (response.getInt("result") != 0) {
                             acc_token = response.getString("atok");
                             gAppDataMgr.setLanguageWeb(response.getString("lang"));
                             gAppDataMgr.setIsMD5Same(response.getBoolean("camera_time_zone_utc"));
                             gAppDataMgr.setVsstkn(response.getString("vsstkn"));

                             // optInt gives 0 when "unread" is absent, so this field never fails
                             // the login.
                             int unRead = response.optInt("unread");
                             gAppDataMgr.setUnReaded(unRead);
                             result = 0;
                         }
                     } catch (JSONException e) {
                     }
                     if (result==0) {
                         gAppDataMgr.setMyAtok(acc_token);
                         gAppDataMgr.setMenuUserName(response.optString("name"));
                         // On success the logout flag is cleared, the credentials move from the
                         // Logout preferences into LoginSharedPreferences, and the returned hash
                         // is stored with them.
                         SharedPreferences Logout_data = getSharedPreferences("Logout", getApplicationContext().MODE_PRIVATE);
                         SharedPreferences.Editor editor = Logout_data.edit();
                         editor.putBoolean("logout", false);
                         editor.remove("account");
                         editor.remove("password");
                         editor.apply();

                         LoginSharedPreferences.init(MobileStreamActivity.this);
                         LoginSharedPreferences.editString("account",mUser);
                         LoginSharedPreferences.editString("password",mPwd);
                         LoginSharedPreferences.editString("hash",response.optString("hash"));

                         getMyBradeTroList();
                     }else
                     {
                         onFail(false);
                     }
                 }

            }

            @Override
            public void onFail(boolean isAppClosing) {

            }
        });
    }

    private void getMyBradeTroList() {
        mTestAPI.listMyBradetro(mUid, new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> myBradetroList) {

                // An empty list calls onFail(true), which resets the stored value if wake-up mode
                // is still set.
                if (myBradetroList.isEmpty()) {
                    onFail(true);

                } else {
                    try {
                        gAppDataMgr.initProgress(myBradetroList.size());
                        gAppDataMgr.setMyBradeTroListLoagingTime(System.currentTimeMillis() / 1000);
                        gAppDataMgr.setBradeTroList(myBradetroList);

                        SharedPreferences Event_Data = getSharedPreferences("EventIndex", getApplicationContext().MODE_PRIVATE);
                        // The cid and sn saved beside the wake-up value identify the listed device
                        // that caused the wake-up; when they are absent both are empty, and only
                        // an item with empty values could match.
                        String temp_cid = Event_Data.getString("cid", "");
                        String temp_sn = Event_Data.getString("sn", "");

                        gAppDataMgr.setMyBradeTroList_Show(myBradetroList);

                        int len = myBradetroList.size();
                        // Items are copied into the global per-index slots until the first match
                        // stops the loop, so later items are not copied: with five items and a
                        // match at index 1, only slots 0 and 1 are filled.
                        for(int i=0; i<len; i++) {
                            // My BradeTro List Show
                            gAppDataMgr.setpUid(myBradetroList.get(i).getUid(), i);
                            gAppDataMgr.setpCid(myBradetroList.get(i).getCid(), i);
                            gAppDataMgr.setpCName(myBradetroList.get(i).getName(), i);
                            gAppDataMgr.setpSN(myBradetroList.get(i).getSN(), i);
                            gAppDataMgr.setPlayBackAuthority(myBradetroList.get(i).getPlayBackAuthority(), i);
                            gAppDataMgr.setTwoWayAudioAuthority(myBradetroList.get(i).getTwoWayAudioAuthority(), i);
                            gAppDataMgr.setExportAuthority(myBradetroList.get(i).getExportAuthority(), i);


                            if ((myBradetroList.get(i).getCid().equals(temp_cid)) && (myBradetroList.get(i).getSN().equals(temp_sn))) {
                                goWakeupMobileFragment(myBradetroList.get(i));
                                // This call changes nothing, since onFail acts only when
                                // isAppClosing is true.
                                onFail(false);
                                break;
                            }
                        }
                        // Runs after the loop whether or not a match broke out of it. It resets
                        // the stored value only if mIsWakeupMode is still true at that moment;
                        // after a match, that depends on whether the registration reply has
                        // already cleared it.
                        onFail(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(boolean isAppClosing) {
                // Resets the stored value only when both closing and still in wake-up mode.
                if (isAppClosing && mIsWakeupMode) {
                    SharedPreferences Event_Data = getSharedPreferences("EventIndex", getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editor = Event_Data.edit();
                    editor.putInt("mobile", 0);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Registers this phone for the matched device, sending its brand, model, the device name and
     * action "0"; a reply with result 1 builds the stream extras and starts the wake-up in the
     * fragment.
     */
    private void goWakeupMobileFragment(MyBradeTroListItem currentBradeTroListItem) {
        TestAPI testAPISRV = new TestAPI();
        String sysVersion = Build.BRAND;
        String sysModel = Build.MODEL;
        gAppDataMgr.setMyUid(mUid);
        gAppDataMgr.setMyEmail(mUser);
        String camName = currentBradeTroListItem.getName();

        int action = 0;
        testAPISRV.insertMobileCamera(currentBradeTroListItem.getUid(), gAppDataMgr.getMyRegId(), currentBradeTroListItem.getSN(), sysVersion, sysModel, camName, String.valueOf(action), new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response)
            {
                // Cleared first, so the onFail call below for a non-1 result finds it false and
                // leaves the stored value as it is.
                mIsWakeupMode=false;
                int result_flag = 0;

                result_flag = response.optInt("result");

                // 1 is the only success value; any other value, including 0 for a missing key,
                // goes to onFail.
                if (result_flag == 1)
                {
                    SharedPreferences Event_Data = getSharedPreferences("EventIndex", getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editor = Event_Data.edit();
                    editor.putInt("mobile", 0);
                    editor.apply();

                    getIntent().putExtra("phone_name",currentBradeTroListItem.getName());
                    getIntent().putExtra("uid",currentBradeTroListItem.getUid());
                    getIntent().putExtra("phone_sn",currentBradeTroListItem.getSN());
                    getIntent().putExtra("phone_cid",currentBradeTroListItem.getCid());
                    getIntent().putExtra("phone_host",currentBradeTroListItem.getVsHost());
                    getIntent().putExtra("phone_token",currentBradeTroListItem.getVsToken());
                    getIntent().putExtra("phone_days",currentBradeTroListItem.getPlanDays());
                    getIntent().putExtra("phone_free_trail_used",currentBradeTroListItem.getFreeTrialUsed());
                    getIntent().putExtra("phone_camid_sel",currentBradeTroListItem.getMobileCameraId());
                    getIntent().putExtra("phone_tid",String.valueOf(currentBradeTroListItem.getTid()));
                    getIntent().putExtra("remote_wake",1);

                    // The TimeZone "data" preference is parsed as a JSON array, and each entry
                    // whose "tid" string equals the device's tid supplies BaseUtcOffset, so when
                    // several match the last one wins. Missing or malformed data throws a
                    // JSONException, which is caught, and no offset extra is added.
                    SharedPreferences TimeZone_Data = getSharedPreferences("TimeZone", getApplicationContext().MODE_PRIVATE);
                    String sData = TimeZone_Data.getString("data", "");

                    try {
                        JSONArray jArr = new JSONArray(sData);
                        for (int i=0; i<jArr.length(); i++)
                        {
                            JSONObject jo_inside = jArr.getJSONObject(i);

                            if (String.valueOf(currentBradeTroListItem.getTid()).equals(jo_inside.optString("tid")))
                            {
                                getIntent().putExtra("phone_timeoffset",jo_inside.optInt("BaseUtcOffset"));
                                gAppDataMgr.setTimeOffset(jo_inside.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The extras go to the fragment in the content frame only if it is currently
                    // visible; otherwise the wake-up is not started.
                    Bundle extras = getIntent().getExtras();
                    MobileStreamFragment content = (MobileStreamFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (content != null && content.isVisible()) {
                        content.startWakeupProcess(extras);
                    }
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                // Resets the stored value only while wake-up mode is still set.
                if (mIsWakeupMode) {
                    SharedPreferences Event_Data = getSharedPreferences("EventIndex", getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editor = Event_Data.edit();
                    editor.putInt("mobile", 0);
                    editor.apply();
                }
            }
        });
    }

}
