package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks or creates the mobile camera for this account, registers it with the server and opens the
 * stream or free trial screen. Each step is a handler action.
 */
public class MainFragmentActivity extends AppCompatActivity {
    /**
     * Log tag for every DBLog call in this class.
     */
    private String TAG = "MainFragmentActivity";

    MyBradeTroGlobalVariable gAppDataMgr;
    private AlertDialog mSelectAndNameDialog;
    private String mLocalBrand;
    private String mLocalModel;
    private ArrayList<MobileCameraItem> mMobileList;
    private ArrayList<MobileCameraItem> mMobileOnlineList;
    private ArrayList<MobileCameraItem> mMobileOfflineList;
    private ArrayList<UUID> mHttpTaskIDList;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Login state for ACTION_COVER_MOBILE. mIsLoginCanceled stops a late login reply from
     * continuing.
     */
    private boolean mIsLoginCanceled = false,  mIsLoginSucceed = false, mIsLogining = false;
    /**
     * Guards mHttpTaskIDList.
     */
    private final Object mLock = new Object();

    private boolean mIsCover = false;

    /**
     * State of the camera being set up. It is shared by all handler actions and overwritten by
     * each reply.
     */
    private int mCameraSelected, mInsertMobile, mCameraDays, mCameraFreeUsed, mCameraIdSel;
    private String mCameraSn, mCameraName, mCameraCid, mCameraHost, mCameraToken;
    private String mCameraBrand, mCameraModel;

    /**
     * message.what codes handled by mHandler. The values must stay distinct.
     */
    private final int ACTION_GET_MOBILE = 0;
    private final int ACTION_ADD_NEW_MOBILE = 1;
    private final int ACTION_USE_OLD_MOBILE = 2;
    private final int ACTION_COVER_MOBILE = 3;
    private final int ACTION_REGG_MOBILE = 4;
    private final int ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD = 5;
    private final int ACTION_INSERT_NEW_MOBILE = 6;
    private final int ACTION_INSERT_OLD_MOBILE = 7;
    private final int ACTION_UPLOAD_BATTERY = 8;

    // Runs the mobile camera actions: get, add, use, cover, register, insert and battery upload.
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each case starts one asynchronous request and returns, and later steps arrive as new
            // messages. So the handler never blocks, and callbacks can post further actions, such
            // as retries after 5 s.
            switch (message.what) {
                case ACTION_GET_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_GET_MOBILE");
                    showProgressDialog(true);

                    // The server is queried with the local brand and model.
                    mTestAPI.getMobileCamera(gAppDataMgr.getMyUid(), mLocalBrand, mLocalModel, new TestAPI.TestAPICallback<JSONArray>() {
                        @Override
                        public void onComplete(JSONArray jArray) {
                            int alive, planDays, freeTrialUsed, camIdSel;
                            boolean allNotOnline = true;

// Check if any mobile device is offline.
                            if( jArray.length() > 0 )
                            {
                                for( int i = 0 ; i < jArray.length() ; i++ )
                                {
                                    try {
                                        alive = jArray.getJSONObject(i).optInt("alive");
                                        String sn = jArray.getJSONObject(i).optString("sn");
                                        String name = jArray.getJSONObject(i).optString("name");
                                        planDays = jArray.getJSONObject(i).optInt("pbdays");
                                        freeTrialUsed = jArray.getJSONObject(i).optInt("free_trial_used");
                                        camIdSel = jArray.getJSONObject(i).optInt("camid_sel", 0);

                                        // Token, brand and model are left empty for listed
                                        // cameras. They are filled later from the insert reply.
                                        MobileCameraItem item = new MobileCameraItem(sn, name, "", "", "", alive, planDays, freeTrialUsed, camIdSel);
                                        mMobileList.add(item);
                                        mMobileOnlineList.add(item);
                                        // allNotOnline stays true only when every item has alive
                                        // == 1. For example, alive values [1,1] lead to the cover
                                        // dialog, while [1,2] lead to the offline path below.
                                        if( alive == 2 )
                                            mMobileOfflineList.add(item);
                                        if( alive != 1 )
                                            allNotOnline = false;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                // An empty list means this account has no mobile camera, so a new
                                // SN is requested instead.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ADD_NEW_MOBILE));
                                return;
                            }

// If any mobile device is offline, check if it is paid.
                            if( !allNotOnline )
                            {
                                // mCameraSelected first becomes the index in mMobileList of the
                                // first item with alive == 2. If exactly one offline item exists,
                                // it is then set to 0 so that it indexes mMobileOfflineList.
                                for (int i = 0; i < mMobileList.size(); i++) {
                                    if (mMobileList.get(i).getAlive() == 2) {
                                        mCameraSelected = i;
                                        break;
                                    }
                                }

                                // Exactly one offline item is used directly. Zero or several
                                // offline items lead to the select dialog, which includes the case
                                // where some alive value is neither 1 nor 2.
                                if( mMobileOfflineList.size() == 1 )
                                {
                                    mCameraSelected = 0;
                                    mCameraSn = mMobileOfflineList.get(mCameraSelected).getSn();
                                    mCameraName = mMobileOfflineList.get(mCameraSelected).getName();
                                    mCameraDays = mMobileOfflineList.get(mCameraSelected).getPbDays();
                                    mCameraFreeUsed = mMobileOfflineList.get(mCameraSelected).getFreeTrailUsed();
                                    mCameraIdSel = mMobileOfflineList.get(mCameraSelected).getCamidSel();
                                    mIsCover = false;
                                    // Only a camera with no plan days rolls the dice. A camera
                                    // with plan days goes straight to ACTION_INSERT_OLD_MOBILE.
                                    if( mCameraDays == 0 )
                                    {
                                        // nextInt(9) yields 0 to 8, so "intFreeTrial <= 6" holds
                                        // for 7 of the 9 values (about 78%).
                                        SecureRandom random = new SecureRandom();
                                        int intFreeTrial = random.nextInt(9);
                                        // Free trial unused: on 0 to 6, FreeTrialActivity opens
                                        // with insert=false, otherwise the camera is inserted.
                                        // Free trial used: on 0 to 6, the camera is inserted, and
                                        // on 7 or 8, the plan-full dialog shows.
                                        if( mCameraFreeUsed == 0 )
                                        {
                                            if( intFreeTrial <= 6 )
                                            {
                                                showProgressDialog(false);
                                                Intent intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                                intent.putExtra("sn", mCameraSn);
                                                intent.putExtra("insert", false);

                                                // If no BradeTro entry has this SN, uid and tid stay
                                                // "" and mCameraCid keeps whatever value it had
                                                // before.
                                                String uid="", tid="";
                                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                                for (int l = 0; l < camList.size(); l++) {
                                                    if (camList.get(l).getSN().equals(mCameraSn)) {
                                                        uid = camList.get(l).getUid();
                                                        mCameraCid = camList.get(l).getCid();
                                                        tid = String.valueOf(camList.get(l).getTid());
                                                        break;
                                                    }//end if
                                                }//end for
                                                intent.putExtra("cid", mCameraCid);
                                                intent.putExtra("uid", uid);
                                                intent.putExtra("tid", tid);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                            }
                                        }
                                        else
                                        {
                                            if( intFreeTrial <= 6 )
                                            {
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                            }
                                            else
                                            {
                                                showPlanFullDialog();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                    }
                                }//end if
                                else
                                {
                                    // The user picks which offline camera to use.
                                    showSelectDialog();
                                }//end else
                            }//end if
                            else
                            {
                                // Every item has alive == 1, so the user is asked whether to cover
                                // an existing one.
                                showProgressDialog(false);
                                showCoverDialog();
                            }//end else
                        }//end onComplete()

                        @Override
                        public void onFail() {
                            showError();
                        }//end onFail()
                    });//end mTestAPI.getMobileCamera()
                    break;

                case ACTION_ADD_NEW_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_ADD_NEW_MOBILE");
                    showProgressDialog(true);

                    // The SN is cleared, and the default name is used for the new camera.
                    mCameraSn = "";
                    mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.getNewMobileSnCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(),
                                                mLocalBrand, mLocalModel, mCameraName, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            showProgressDialog(false);
                            // In this reply, result 0 is success and -5 shows the insert error.
                            // Any other value goes through onFail, which hides the progress dialog
                            // and shows the generic error.
                            int result = obj.optInt("result");
                            if( result == 0 )
                            {
                                mCameraSn = obj.optString("sn");
                                mCameraCid = "";
                                mCameraHost = "";
                                mCameraToken = "";
                                mCameraBrand = mLocalBrand;
                                mCameraModel = mLocalModel;
                                mCameraIdSel = 0;
                                // The new item starts with alive 2, zero plan days and an unused
                                // free trial. It is appended, while mCameraSelected is set to 0.
                                MobileCameraItem item = new MobileCameraItem(mCameraSn, mCameraName, mCameraToken, mCameraBrand, mCameraModel, 2, 0, 0, mCameraIdSel);
                                mMobileList.add(item);
                                mMobileOnlineList.add(item);
                                mCameraSelected = 0;
                                showInsertDialog();
                            }
                            else if( result == -5 )
                            {
                                showInsertError();
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                            showError();
                        }
                    });
                    break;

                case ACTION_USE_OLD_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_USE_OLD_MOBILE");
                    showProgressDialog(true);

                    // An empty name falls back to the Mobile_Stream string. mCameraName must be
                    // non-null here, because isEmpty on null throws.
                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            // In the insert replies, result 1 is success. Any other value takes
                            // the same retry path as a request failure.
                            if( obj.optInt("result") == 1 )
                            {
                                // A successful insert resets the retry counter for the next
                                // attempt.
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");
                                String uid = "", tid = "";

                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // A matching BradeTro entry overrides the cid just returned by the
                                // server and supplies uid, tid, plan days, free-trial flag and
                                // camera id. Without a match, uid and tid stay "".
                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                // The phone_timeoffset extra is added below only when a tid
                                // matches.
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    // tid is reassigned in the loop above, so it is not
                                    // effectively final. The anonymous callback needs this final
                                    // copy.
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            // The fresh list and its MD5 are cached under
                                            // "TimeZone". ACTION_COVER_MOBILE sends the stored md5
                                            // with the login, and the else branch below reads the
                                            // stored data.
                                            SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                // There is no break, so when several entries share
                                                // the tid, the last one sets both the extra and the
                                                // global offset.
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // This is set only after the list is fetched and
                                            // stored, so later launches read the cached copy.
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                    // If nothing is cached, new JSONArray("") throws
                                    // JSONException. It is caught, and the stream then starts
                                    // without phone_timeoffset.
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            // Retry rule shared by all insert cases: mInsertMobile counts the
                            // retries. Starting from 0, a first failure sets it to 1 and a second
                            // sets it to 2, each followed by a 5000 ms wait. The third failure
                            // shows the error, so there are at most three attempts. A success
                            // resets the counter to 0.
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                // The retry waits 5000 ms and re-enters the same case.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_COVER_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_COVER_MOBILE");
                    String email = gAppDataMgr.getMyEmail();
                    String regId = gAppDataMgr.getMyRegId();
                    String pwd = gAppDataMgr.getMyPassword();
                    String lang = gAppDataMgr.getLanguage();
                    // The md5 saved with the time zone list is sent with the login.
                    SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                    String strMD5 = pref.getString("md5", "");
                    String strMac = "";
                    String strPin = "";
                    // The MAC address and device ID are read before the progress dialog and are
                    // passed to login as strMac and strPin.
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    strMac = wifiInfo.getMacAddress();
                    strPin = DeviceIdUtil.getDeviceId(MainFragmentActivity.this);

                    showProgressDialog(true);

                    final TestAPI.TestAPICancelCallback<JSONObject> loginPushCallback = new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            // A null reply is ignored without changing any dialog or flag.
                            if( null == obj )
                                return;

                            int result;
                            // The login reply is turned into one code. {"result":0,"errcode":N}
                            // gives N, and any nonzero result gives 0 (success). A missing field
                            // gives -1. For example, {"result":1} continues to the cover request,
                            // while {"result":0,"errcode":3} shows the error.
                            try {
                                int intResult = obj.getInt("result");
                                if( intResult == 0 )
                                {
                                    int errCode = obj.getInt("errcode");
                                    result = errCode;
                                }
                                else
                                {
                                    result = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                result = -1;
                            }

// The user canceled the login.
                            if( mIsLoginCanceled == true )
                                return;
                            if( result == 0 )
                            {
                                mIsLoginSucceed = true;
                                // Cover only runs after a successful login. Once it completes,
                                // ACTION_USE_OLD_MOBILE is queued 5000 ms later, whatever the
                                // cover reply contains.
                                mTestAPI.coverMobile(mCameraSn, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject object) {
                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE), 1000 * 5);
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                        showError();
                                    }
                                });//end coverMobile()
                            }//end if
                            else
                            {
                                showProgressDialog(false);
                                showError();
                            }//end else

                            mIsLogining = false;
                        }//end onComplete()

                        @Override
                        public void onFail(boolean disconnect) {
                            showProgressDialog(false);
                            showError();
                        }//end onFail()
                    };

                    // Login returns a task ID for the request, which may be null.
                    final UUID taskID = mTestAPI.login(email, regId, pwd, strMac, lang, strPin, strMD5, loginPushCallback);
                    if( null != taskID )
                    {
                        // mHttpTaskIDList is only touched under mLock here. Only non-null task IDs
                        // from login are recorded.
                        synchronized( mLock )
                        {
                            mHttpTaskIDList.add(taskID) ;
                        }
                    }
                    break;
                case ACTION_REGG_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_REGG_MOBILE");
                    showProgressDialog(true);

                    // The stored mobile must be non-null. Its brand and model replace mLocalBrand
                    // and mLocalModel for every later action in this activity.
                    MobileCameraItem reggMobile = gAppDataMgr.getmReggMobile();
                    mCameraSn = reggMobile.getSn();
                    mLocalBrand = reggMobile.getBrand();
                    mLocalModel = reggMobile.getModel();
                    mCameraName = reggMobile.getName();

                    // The flag is cleared before the request is sent. Retries re-enter this case
                    // and read the stored mobile again.
                    gAppDataMgr.setIsRegg(false);
                    // Like ACTION_USE_OLD_MOBILE and ACTION_INSERT_OLD_MOBILE, this passes "0".
                    // Both new-mobile cases pass "1".
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                        mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);

                                // Only this path turns auto upload on before the stream opens.
                                gAppDataMgr.setAutoUpload(true);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_REGG_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD");
                    showProgressDialog(true);

                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    // This passes "1", as ACTION_INSERT_NEW_MOBILE does.
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                // The battery upload is queued before the time zone list is
                                // requested. It runs on a later handler pass, after this callback
                                // returns.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPLOAD_BATTERY));

                                AddCameraApi addCameraApi = new AddCameraApi();
                                addCameraApi.listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
                                    @Override
                                    public void onComplete(TimeZoneData resp) {
                                        // The three arrays are parallel, one slot per time zone
                                        // entry. BaseUtcOffset arrives as a string and is parsed
                                        // as whole seconds.
                                        int tz_count = resp.getTimeZoneList().size();
                                        String displayName[] = new String[tz_count];
                                        int timezoneID[] = new int[resp.getTimeZoneList().size()];
                                        int offset[] = new int[resp.getTimeZoneList().size()];

                                        int idx = 0;
                                        for (TimeZoneData.TimeZoneItem item : resp.getTimeZoneList()) {
                                            displayName[idx] = item.getDisplayName();
                                            timezoneID[idx] = item.getTid();
                                            offset[idx] = Integer.parseInt(item.getBaseUtcOffset());
                                            idx++;
                                        }//end for

                                        // The last segment of the default zone ID is matched as a
                                        // substring of each display name. For example,
                                        // "Europe/London" gives "London". The first name that
                                        // contains it wins.
                                        TimeZone tz = TimeZone.getDefault();
                                        String[] strGmt = tz.getID().split("/");
                                        int tzDefault = 0;
                                        boolean bFindByName = false;
                                        int utcOffset = 0;
                                        String str = strGmt[strGmt.length - 1];

                                        for (int j = 0; j < tz_count; j++) {
                                            if (displayName[j].contains(str)) {
                                                tzDefault = j;
                                                // A match by name leaves utcOffset at 0.
                                                utcOffset = 0;
                                                bFindByName = true;
                                                break;
                                            }//end if
                                        }//end for

                                        // Fall back to the first time zone with the same raw offset.
                                        if (!bFindByName) {
                                            // getRawOffset is in milliseconds and excludes
                                            // daylight saving. For example, UTC+05:30 gives
                                            // 19800000 ms, which is 19800 s. This is compared with
                                            // the parsed BaseUtcOffset values. With no match by
                                            // offset, tzDefault stays 0 and utcOffset falls back
                                            // to 0.
                                            utcOffset = tz.getRawOffset() / 1000;
                                            boolean bFindByOffset = false;

                                            for (int i = 0; i < tz_count; i++)
                                                if (utcOffset == offset[i]) {
                                                    tzDefault = i;
                                                    bFindByOffset = true;
                                                    break;
                                                }
                                            if (!bFindByOffset)
                                                utcOffset = 0;
                                        }

                                        showProgressDialog(false);

                                        // timeZonePos is an index into the fetched list, and it is
                                        // sent as an int under "tid" and "phone_tid". The other
                                        // paths send a tid string from the BradeTro list.
                                        int timeZonePos = tzDefault;
                                        // Only a camera with no plan days opens a screen from this
                                        // callback. The same 7-in-9 roll decides between the free
                                        // trial screen, the stream and the plan-full dialog.
                                        if( mCameraDays == 0 )
                                        {
                                            SecureRandom random = new SecureRandom();
                                            int intFreeTrial = random.nextInt(9);
                                            if( mCameraFreeUsed == 0 )
                                            {
                                                if( intFreeTrial <= 6 )
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                                    intent.putExtra("sn", mCameraSn);
                                                    // insert=true tells FreeTrialActivity that the
                                                    // camera was inserted here, unlike the insert=false
                                                    // launch from ACTION_GET_MOBILE.
                                                    intent.putExtra("insert", true);
                                                    intent.putExtra("cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("tid", timeZonePos);
                                                    startActivity(intent);
                                                }
                                                else
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("phone_name", mCameraName);
                                                    intent.putExtra("phone_sn", mCameraSn);
                                                    intent.putExtra("phone_host", mCameraHost);
                                                    intent.putExtra("phone_token", mCameraToken);
                                                    intent.putExtra("phone_days", mCameraDays);
                                                    intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                                    intent.putExtra("phone_camid_sel", mCameraIdSel);
                                                    intent.putExtra("upload_name", true);
                                                    intent.putExtra("phone_cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("phone_tid", timeZonePos);
                                                    intent.putExtra("phone_timeoffset", utcOffset);
                                                    // These paths expect mSelectAndNameDialog to have
                                                    // been created, and they dismiss it just before
                                                    // leaving.
                                                    mSelectAndNameDialog.dismiss();
                                                    startActivity(intent);
                                                }//end else
                                            }
                                            else
                                            {
                                                if( intFreeTrial <= 6 )
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("phone_name", mCameraName);
                                                    intent.putExtra("phone_sn", mCameraSn);
                                                    intent.putExtra("phone_host", mCameraHost);
                                                    intent.putExtra("phone_token", mCameraToken);
                                                    intent.putExtra("phone_days", mCameraDays);
                                                    intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                                    intent.putExtra("phone_camid_sel", mCameraIdSel);
                                                    intent.putExtra("upload_name", true);
                                                    intent.putExtra("phone_cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("phone_tid", timeZonePos);
                                                    intent.putExtra("phone_timeoffset", utcOffset);
                                                    mSelectAndNameDialog.dismiss();
                                                    startActivity(intent);
                                                }//end if
                                                else
                                                    showInsertPlanFullDialog();
                                            }//end else
                                        }//end if
                                    }//end onComplete

                                    @Override
                                    public void onFail() {
                                        // A failed time zone request retries the whole insert
                                        // after 5000 ms, counted by the same mInsertMobile.
                                        if( mInsertMobile >= 2 )
                                        {
                                            showProgressDialog(false);
                                            showError();
                                        }
                                        else
                                        {
                                            mInsertMobile++;
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                                        }
                                    }

                                    @Override
                                    public void onFail(int errcode) {
                                        if( mInsertMobile >= 2 )
                                        {
                                            showProgressDialog(false);
                                            showError();
                                        }
                                        else
                                        {
                                            mInsertMobile++;
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                                        }
                                    }
                                });
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            // After the last retry, the name dialog is dismissed along with the
                            // progress dialog.
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                mSelectAndNameDialog.dismiss();
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_INSERT_NEW_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_NEW_MOBILE");
                    showProgressDialog(true);

                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                // The battery upload is queued as soon as the insert succeeds,
                                // before the stream screen opens.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPLOAD_BATTERY));

                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                // Unlike the old-mobile cases, upload_name is true here.
                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("upload_name", true);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            // The name dialog is dismissed only when the stream
                                            // opens after a fetched or cached time zone list.
                                            mSelectAndNameDialog.dismiss();
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            // If the list request fails, the stream still opens,
                                            // but without phone_timeoffset.
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mSelectAndNameDialog.dismiss();
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            // The name dialog stays open while retries are pending. It is
                            // dismissed only when the last retry fails.
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                mSelectAndNameDialog.dismiss();
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_INSERT_OLD_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_OLD_MOBILE");
                    showProgressDialog(true);

                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");
                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", 0);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                // The log text uses its own name for this action.
                case ACTION_UPLOAD_BATTERY:
                    DBLog.d(TAG, "[ACTION_STREAM_UPLOAD_BATTERY]");
                    // A new task object is created for every upload message.
                    uploadBatteryTask uploadTask = new uploadBatteryTask();
                    uploadTask.execute();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
}
