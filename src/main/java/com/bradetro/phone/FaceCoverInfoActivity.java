/*
 * Shows an informational screen about a camera feature and sends the user on from it, either to
 * its settings screen or to the camera's main view. onCreate copies the camera's data from the
 * launching Intent into fields, and the button handlers in setupViews forward those fields as
 * extras to the next activity. The "later" path first finds the time zone offset for the camera's
 * tid, either by downloading the time zone list or by reading it from SharedPreferences. When it
 * downloads the list, it caches the text together with its MD5 hex digest. onPause and onResume
 * share mPausedTime so that a long absence sends the user back to IndexActivity.
 */
package com.bradetro.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no camera logic of its own: every field is a value passed through from the previous screen
 * to one of two next screens.
 */
public class FaceCoverInfoActivity extends AppCompatActivity {

    private String TAG = FaceCoverInfoActivity.class.getSimpleName();

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it while the time zone list is
     * loading. onDestroy sets it to null, which is why every use checks for null first.
     */
    private ProgressDialog mDialog;

    MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * These fields are filled once in onCreate and only read afterwards, by the click handlers
     * when a button is pressed.
     */
    private String mCid, mName, mUid;
    private String mSn;
    private String mImageUrl;
    private boolean mPlaybackAuthority;
    private boolean mSdcardInform;
    private boolean mPublish, mSubcribe;
    private int mAlive;
    /**
     * Always set to "myspotcam" in onCreate rather than read from the Intent, then forwarded as
     * the startfrom extra.
     */
    private String mStartFrom;
    private Bundle mBundle;
    private String mTutkUid;
    private int mP2PChannel;
    private String mVsHost;
    private String mVsToken;
    private String mGwSn;
    private String mGWCid;
    private int mPlanDays;
    private int mBatteryLevel;
    private int mSdcardInfo;
    private int mPTEnable;

    private int mIsLocalised;
    private int mIsP2P;

    private float mFwVersion;
    private float mFwLatestVersion;
    private boolean mIsAlertOn;
    private int mTid;
    private int mSub;
    private double mGWVersion;
    private double mGWLatest_Version;
    private String mLullabyMode;
    private String mLullabyStatus;
    /**
     * Read with a default of 0. The value 0 makes "later" continue to IpCamFragmentActivity; any
     * other value just closes this screen.
     */
    private int mFromIcon;

    private Button mBtnGoSettings;
    private TextView mTextNotAgain, mTextLater;
    private ImageView mImg;

    /**
     * Null when the launching Intent carried no vca_array; it is forwarded as it is, either way.
     */
    private ArrayList<Integer> mVcaArray;

    /**
     * Seconds since the epoch, recorded in onPause. The value 0 means no pause is pending, and
     * onResume resets it to 0 after a short absence.
     */
    private long mPausedTime = 0;

    /**
     * The dialog is built before the uid check so that onDestroy can always dismiss it. If the
     * global uid is null, the method returns before reading extras or binding views, and onResume
     * then redirects to IndexActivity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_face_cover_info_new);
        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        // The cast holds only while the application class is MyBradeTroGlobalVariable. That object
        // also keeps the MD5 flag and the time offset shared with other screens.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        if (mGlobalApplication.getMyUid() == null)
            return;

        mBundle = getIntent().getExtras();
        mCid = getIntent().getStringExtra("cid");
        mName = getIntent().getStringExtra("cname");
        mUid = getIntent().getStringExtra("uid");

        // Bundle getters for primitives return 0 or false when a key is absent, so a missing
        // "alive" leaves mAlive at 0 without an error.
        mPublish = getIntent().getExtras().getBoolean("publish");
        mAlive = getIntent().getExtras().getInt("alive");

        mSubcribe = getIntent().getExtras().getBoolean("subcribe");
        mSn = getIntent().getStringExtra("sn");
        mImageUrl = getIntent().getStringExtra("imageurl");
        mTutkUid = getIntent().getStringExtra("tutk_uid");

        mPlanDays = getIntent().getExtras().getInt("plandays");
        mBatteryLevel = getIntent().getExtras().getInt("battery");
        mSdcardInfo = getIntent().getExtras().getInt("sdcard");
        mSdcardInform = getIntent().getExtras().getBoolean("sdcard_inform");
        mPlaybackAuthority = getIntent().getExtras().getBoolean("playback_authority");
        // getIntegerArrayList returns null for an absent key, so mVcaArray can be null here.
        mVcaArray = getIntent().getExtras().getIntegerArrayList("vca_array");

        mStartFrom = "myspotcam";

        mIsP2P = getIntent().getExtras().getInt("isp2p");
        mP2PChannel = getIntent().getExtras().getInt("p2pchannel");
        mVsHost = getIntent().getStringExtra("vshost");
        mVsToken = getIntent().getStringExtra("itoken");
        mPTEnable = getIntent().getExtras().getInt("pt_enable");

        mIsLocalised = getIntent().getExtras().getInt("islocalised");

        mFwVersion = getIntent().getExtras().getFloat("fw");
        mFwLatestVersion = getIntent().getExtras().getFloat("fwlatest_version");
        mIsAlertOn = getIntent().getExtras().getBoolean("alertuser");

        mTid = getIntent().getExtras().getInt("tid");
        mSub = getIntent().getExtras().getInt("sub");

        mGwSn = getIntent().getStringExtra("gwsn");
        mGWCid = getIntent().getStringExtra("gwcid");
        mGWVersion = getIntent().getExtras().getDouble("gwversion");
        mGWLatest_Version = getIntent().getExtras().getDouble("gwlatest_version");
        mLullabyMode = getIntent().getExtras().getString("lullaby_mode");
        mLullabyStatus = getIntent().getExtras().getString("lullaby_status");

        // The explicit default of 0 makes a launch without from_icon follow the path that opens
        // the camera view.
        mFromIcon = getIntent().getExtras().getInt("from_icon", 0);

        // The listeners read the fields when clicked, not when bound, so the order only matters
        // for the view lookups inside setupViews.
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String myuid = mGlobalApplication.getMyUid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String myuid = mGlobalApplication.getMyUid();
        // No uid on the application object means no session, so the user is sent to IndexActivity.
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above it, and this screen finishes.
        if (myuid == null) {
            Intent mIntent = new Intent(FaceCoverInfoActivity.this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }
        // Divided by 1000 so that both timestamps are in whole seconds, matching onPause.
        long mCurTime = Calendar.getInstance().getTimeInMillis() / 1000;
        long interval = mCurTime - mPausedTime;
        // The check for a positive value skips the first resume after onCreate, when no pause has
        // been recorded. Example: paused at 1000 and resumed at 4600 gives 3600, so the user is
        // redirected; resumed at 4599 gives 3599, so the timestamp is cleared and the screen
        // stays.
        if (mPausedTime > 0) {
            if (interval >= 3600) { // away for an hour or more: back to the start screen
                Intent mIntent = new Intent(FaceCoverInfoActivity.this, IndexActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Taken on every pause, so a later pause overwrites an earlier one that was never cleared.
        long mCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        mPausedTime = mCurrentTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the activity. Setting it to
        // null makes a callback that arrives later skip the dialog.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closes the screen without opening any other activity, unlike both buttons, which start a new
     * screen before finishing.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Looks up the three controls and the image in phone_activity_face_cover_info_new and attaches
     * the click handlers.
     */
    private void setupViews() {

        mBtnGoSettings = (Button) findViewById(R.id.activity_face_cover_btn_go_settings);
        mTextNotAgain = (TextView) findViewById(R.id.activity_face_cover_btn_not_again);
        mTextLater = (TextView) findViewById(R.id.activity_face_cover_btn_later);
        mImg = (ImageView) findViewById(R.id.activity_face_cover_img);

        mBtnGoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the camera fields to SetVcaFaceCoverActivity, then finishes, so
                // pressing back from settings does not come back here.
                Intent mIntent = new Intent(FaceCoverInfoActivity.this, SetVcaFaceCoverActivity.class);
                mIntent.putExtra("cid", mCid);
                mIntent.putExtra("cname", mName);
                mIntent.putExtra("uid", mUid);

                mIntent.putExtra("publish", mPublish);
                mIntent.putExtra("alive", mAlive);

                mIntent.putExtra("subcribe", mSubcribe);
                mIntent.putExtra("sn", mSn);
                mIntent.putExtra("imageurl", mImageUrl);
                mIntent.putExtra("tutk_uid", mTutkUid);

                mIntent.putExtra("plandays", mPlanDays);
                mIntent.putExtra("battery", mBatteryLevel);

                mIntent.putExtra("sdcard", mSdcardInfo);
                mIntent.putExtra("sdcard_inform", mSdcardInform);

                mIntent.putExtra("playback_authority", mPlaybackAuthority);
                mIntent.putIntegerArrayListExtra("vca_array", mVcaArray);

                mIntent.putExtra("startfrom", mStartFrom);

                mIntent.putExtra("isp2p", mIsP2P);
                mIntent.putExtra("gwsn", mGwSn);
                // The settings screen receives this value as p2p_channel, while
                // IpCamFragmentActivity receives it as p2pchannel below. Each target must keep its
                // own key spelling.
                mIntent.putExtra("p2p_channel", mP2PChannel);
                mIntent.putExtra("vshost", mVsHost);
                mIntent.putExtra("itoken", mVsToken);
                mIntent.putExtra("pt_enable", mPTEnable);

                // Here the key is is_localised; the camera-view intents below use islocalised.
                mIntent.putExtra("is_localised", mIsLocalised);

                mIntent.putExtra("alertuser", mIsAlertOn);
                mIntent.putExtra("fw", mFwVersion);
                mIntent.putExtra("fwlatest_version", mFwLatestVersion);

                mIntent.putExtra("gwcid", mGWCid);
                mIntent.putExtra("gwversion", mGWVersion);
                mIntent.putExtra("gwlatest_version", mGWLatest_Version);

                mIntent.putExtra("tid", mTid);
                mIntent.putExtra("lullaby_mode", mLullabyMode);
                mIntent.putExtra("lullaby_status", mLullabyStatus);

                // Always false when the settings screen is opened from here.
                mIntent.putExtra("finished", false);

                startActivity(mIntent);
                finish();
            }
        });

        mTextNotAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Leaves for the camera view, but needs the camera's time offset first, taken from a fresh
        // download or from the cached list.
        mTextLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFromIcon == 0) {
                    // A false MD5 flag on the application object means the cached list is not yet
                    // trusted this session, so the list is downloaded again.
                    if (!mGlobalApplication.getIsMD5Same()) {
                        if (mDialog != null) {
                            if (!mDialog.isShowing())
                                mDialog.show();
                        }
                        // listTimeZone delivers the raw JSON text to onComplete, or calls onFail
                        // without data.
                        TestAPI mTestAPI = new TestAPI();
                        mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String result) {
                                if (mDialog != null) {
                                    if (mDialog.isShowing())
                                        mDialog.dismiss();
                                }
                                // cache the time zone list together with its checksum
                                SharedPreferences.Editor mEditor = getSharedPreferences("TimeZone", MODE_PRIVATE).edit();
                                // The digest is stored beside the text under the "TimeZone"
                                // preferences. apply writes to disk in the background, so the next
                                // screen may start before the write finishes.
                                mEditor.putString("md5", encodeToMD5(result));
                                mEditor.putString("data", result);
                                mEditor.apply();

                                Intent mIntent = new Intent(FaceCoverInfoActivity.this, IpCamFragmentActivity.class);
                                try {
                                    // Each element is expected to hold "tid" and "BaseUtcOffset".
                                    // The loop does not stop at the first match, so with duplicate
                                    // tids the last match wins. With no match, no timeoffset extra
                                    // is set and the global offset is left unchanged. Because
                                    // optInt returns 0 for a missing key, an element without "tid"
                                    // matches when mTid is 0.
                                    JSONArray mJSONArray = new JSONArray(result);
                                    for (int i = 0; i < mJSONArray.length(); i++) {
                                        JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                                        if (mTid == mJSONObject.optInt("tid"))
                                        {
                                            mIntent.putExtra("timeoffset", mJSONObject.optInt("BaseUtcOffset"));
                                            mGlobalApplication.setTimeOffset(mJSONObject.optInt("BaseUtcOffset"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mIntent.putExtra("cid", mCid);
                                mIntent.putExtra("cname", mName);
                                mIntent.putExtra("uid", mUid);
                                mIntent.putExtra("publish", mPublish);
                                mIntent.putExtra("alive", mAlive);
                                mIntent.putExtra("subcribe", mSubcribe);
                                mIntent.putExtra("sn", mSn);
                                mIntent.putExtra("imageurl", mImageUrl);
                                mIntent.putExtra("tutk_uid", mTutkUid);

                                mIntent.putExtra("plandays", mPlanDays);
                                mIntent.putExtra("battery", mBatteryLevel);

                                mIntent.putExtra("sdcard", mSdcardInfo);
                                mIntent.putExtra("sdcard_inform", mSdcardInform);

                                mIntent.putExtra("playback_authority", mPlaybackAuthority);
                                mIntent.putIntegerArrayListExtra("vca_array", mVcaArray);
                                mIntent.putExtra("startfrom", "myspotcam");

                                mIntent.putExtra("isp2p", mIsP2P);
                                mIntent.putExtra("gwsn", mGwSn);
                                mIntent.putExtra("p2pchannel", mP2PChannel);
                                mIntent.putExtra("vshost", mVsHost);
                                mIntent.putExtra("itoken", mVsToken);
                                mIntent.putExtra("pt_enable", mPTEnable);
                                mIntent.putExtra("islocalised", mIsLocalised);
                                mIntent.putExtra("alertuser", mIsAlertOn);
                                mIntent.putExtra("fw", mFwVersion);
                                mIntent.putExtra("fwlatest_version", mFwLatestVersion);
                                mIntent.putExtra("gwcid", mGWCid);
                                mIntent.putExtra("gwversion", mGWVersion);
                                mIntent.putExtra("gwlatest_version", mGWLatest_Version);
                                mIntent.putExtra("tid", mTid);
                                // Only these camera-view intents carry "sub"; the settings intent
                                // does not.
                                mIntent.putExtra("sub", mSub);

                                mIntent.putExtra("lullaby_mode", mLullabyMode);
                                mIntent.putExtra("lullaby_status", mLullabyStatus);
                                // Marks the cache as current, so the next "later" tap in this
                                // session takes the cached branch and makes no network call.
                                mGlobalApplication.setIsMD5Same(true);
                                startActivity(mIntent);
                                finish();
                            }
                            @Override
                            public void onFail() {
                                if (mDialog != null) {
                                    if (mDialog.isShowing())
                                        mDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        Intent mIntent = new Intent(FaceCoverInfoActivity.this, IpCamFragmentActivity.class);
                        // Reads the list stored by the download branch. If the stored text is not
                        // a JSON array, the catch below logs it and the intent goes without
                        // timeoffset.
                        SharedPreferences mSharedPreferences = getSharedPreferences("TimeZone", MODE_PRIVATE);
                        String mResultArray = mSharedPreferences.getString("data", "");
                        try {
                            JSONArray mJSONArray = new JSONArray(mResultArray);
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                                // Same match rule as the download branch: the last element whose
                                // tid equals mTid sets the offset.
                                if (mTid == mJSONObject.optInt("tid"))
                                {
                                    mIntent.putExtra("timeoffset", mJSONObject.optInt("BaseUtcOffset"));
                                    mGlobalApplication.setTimeOffset(mJSONObject.optInt("BaseUtcOffset"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mIntent.putExtra("cid", mCid);
                        mIntent.putExtra("cname", mName);
                        mIntent.putExtra("uid", mUid);
                        mIntent.putExtra("publish", mPublish);
                        mIntent.putExtra("alive", mAlive);
                        mIntent.putExtra("subcribe", mSubcribe);
                        mIntent.putExtra("sn", mSn);
                        mIntent.putExtra("imageurl", mImageUrl);
                        mIntent.putExtra("tutk_uid", mTutkUid);

                        mIntent.putExtra("plandays", mPlanDays);
                        mIntent.putExtra("battery", mBatteryLevel);

                        mIntent.putExtra("sdcard", mSdcardInfo);
                        mIntent.putExtra("sdcard_inform", mSdcardInform);

                        mIntent.putExtra("playback_authority", mPlaybackAuthority);
                        mIntent.putIntegerArrayListExtra("vca_array", mVcaArray);

                        mIntent.putExtra("startfrom", "myspotcam");

                        mIntent.putExtra("isp2p", mIsP2P);
                        mIntent.putExtra("gwsn", mGwSn);
                        mIntent.putExtra("p2pchannel", mP2PChannel);
                        mIntent.putExtra("vshost", mVsHost);
                        mIntent.putExtra("itoken", mVsToken);
                        mIntent.putExtra("pt_enable", mPTEnable);
                        mIntent.putExtra("islocalised", mIsLocalised);
                        mIntent.putExtra("alertuser", mIsAlertOn);
                        mIntent.putExtra("fw", mFwVersion);
                        mIntent.putExtra("fwlatest_version", mFwLatestVersion);
                        mIntent.putExtra("gwcid", mGWCid);
                        mIntent.putExtra("gwversion", mGWVersion);
                        mIntent.putExtra("gwlatest_version", mGWLatest_Version);
                        mIntent.putExtra("tid", mTid);
                        mIntent.putExtra("sub", mSub);

                        mIntent.putExtra("lullaby_mode", mLullabyMode);
                        mIntent.putExtra("lullaby_status", mLullabyStatus);
                        startActivity(mIntent);
                        finish();
                    }

                } else {
                    // A non-zero from_icon means this screen was opened over an existing view, so
                    // closing it returns there.
                    finish();
                }
            }
        });

    }


    /**
     * Builds the 32-character lowercase hex MD5 of the text. getBytes uses the platform default
     * charset, so the same list could hash differently where that charset differs.
     */
    private String encodeToMD5(String mResult) {
        StringBuffer sb = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(mResult.getBytes());
            byte[] digestBytes = md.digest();
            sb = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255. For example, byte -1
                // becomes 255 and gives "ff"; without the mask, toHexString would return
                // "ffffffff".
                String toHexString = Integer.toHexString(0xFF & digestBytes[i]);
                // Pads to two digits, so byte 0x0A gives "0a" rather than "a". At most one zero is
                // added, since the value never exceeds 255.
                while (toHexString.length() < 2) {
                    toHexString = "0" + toHexString;
                }
                sb.append(toHexString);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns an empty string when MD5 is unavailable, so the stored "md5" entry would
            // then be empty.
            return "";
        }
        return sb.toString();
    }

}
