/*
 * Shows an information screen about the face-cover setting for one camera, whose details arrive as
 * intent extras and are copied into fields in onCreate. The go-settings button forwards those
 * values to SetVcaFaceCoverActivity. The later button opens IpCamFragmentActivity with the same
 * values, plus a time offset looked up by the camera's tid in a cached time zone list. When the
 * application flag says the cache is not current, that list is first fetched and cached through
 * TestAPI. A missing user id, or a pause of an hour or more, sends the user back to IndexActivity
 * instead.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class FaceCoverInfoActivity extends AppCompatActivity {

    private String TAG = FaceCoverInfoActivity.class.getSimpleName();
    private ProgressDialog mDialog;
    /**
     * Camera details copied from the launching intent in onCreate; they are only read again when
     * building the intents for the next screen.
     */
    private String mCid;
    private String mName;
    private String mGwSn;
    private String mUid;
    private boolean mPublish;
    private int mAlive;
    private String mSn;
    private String mTutkUid;
    private boolean mSubcribe;
    private int mPlanDays;
    private boolean mPlaybackAuthority;
    private int mBatteryLevel;
    /**
     * Set in onCreate to a fixed value rather than read from the intent, so the next screen always
     * gets the same start source.
     */
    private String mStartFrom;
    private int mSdcardInfo;
    private ArrayList<Integer> mVcaArray;
    private String mImageUrl;
    private int mIsP2P;
    private int mP2PChannel;
    private String mVsHost;
    private String mVsToken;
    private int mPTEnable;
    private int mIsLocalised;
    private float mFwVersion;
    private float mFwLatestVersion;
    private boolean mIsAlertOn;
    /**
     * Read with a default of 0. Zero means the later button continues to the camera screen; any
     * other value means it only closes this screen.
     */
    private int mFromIcon;
    private int mTid;
    private int mSub;
    private Button mBtnGoSettings;
    private TextView mTextNotAgain;
    private TextView mTextLater;
    private String mGWCid;
    private double mGWVersion;
    private double mGWLatest_Version;
    /**
     * Wall-clock time of the last onPause, in whole seconds. Zero means no pause is pending;
     * onResume also resets it to 0 after a short pause.
     */
    private long mPausedTime = 0;
    private Bundle mBundle;
    private String mLullabyMode;
    private String mLullabyStatus;
    /**
     * The application object, used here for the signed-in user id, the time zone cache flag and
     * the shared time offset.
     */
    MyBradeTroGlobalVariable mGlobalApplication;
    private boolean mSdcardInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_face_cover_info_new);

        // Resets the static pause timestamp held by MainFragmentActivity to 0 whenever this screen
        // is created.
        MainFragmentActivity.mPadPausedTime = 0;

        // The wait dialog cannot be dismissed by the user; only the time zone request callbacks or
        // onDestroy close it.
        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a signed-in user id, setup stops here, leaving the fields unset and no click
        // listeners attached. onResume, which runs next, then redirects to IndexActivity;
        // mGlobalApplication is already assigned, so that check works.
        if(mGlobalApplication.getMyUid() == null) {
            return;
        }

        mBundle = getIntent().getExtras();

        mCid            = getIntent().getStringExtra("cid");
        mName           = getIntent().getStringExtra("cname");
        mUid            = getIntent().getStringExtra("uid");
        // getExtras() is dereferenced directly for the primitive values, so the activity relies on
        // being started with a non-null extras bundle. Missing keys fall back to false, 0, 0f or
        // 0.0, and missing strings or lists to null.
        mPublish        = getIntent().getExtras().getBoolean("publish");
        mAlive          = getIntent().getExtras().getInt("alive");
        mSubcribe       = getIntent().getExtras().getBoolean("subcribe");
        mSn             = getIntent().getStringExtra("sn");
        mImageUrl       = getIntent().getStringExtra("imageurl");
        mTutkUid        = getIntent().getStringExtra("tutk_uid");
        mPlanDays       = getIntent().getExtras().getInt("plandays");
        mBatteryLevel   = getIntent().getExtras().getInt("battery");
        mSdcardInfo     = getIntent().getExtras().getInt("sdcard");
        mSdcardInform   = getIntent().getExtras().getBoolean("sdcard_inform");
        mPlaybackAuthority  = getIntent().getExtras().getBoolean("playback_authority");
        mVcaArray       = getIntent().getExtras().getIntegerArrayList("vca_array");
        mStartFrom      = "myspotcam";
        mIsP2P          = getIntent().getExtras().getInt("isp2p");
        mP2PChannel     = getIntent().getExtras().getInt("p2pchannel");
        mVsHost         = getIntent().getStringExtra("vshost");
        mVsToken        = getIntent().getStringExtra("itoken");
        mPTEnable       = getIntent().getExtras().getInt("pt_enable");
        mIsLocalised    = getIntent().getExtras().getInt("islocalised");
        mFwVersion      = getIntent().getExtras().getFloat("fw");
        mFwLatestVersion= getIntent().getExtras().getFloat("fwlatest_version");
        mIsAlertOn      = getIntent().getExtras().getBoolean("alertuser");
        mTid            = getIntent().getExtras().getInt("tid");
        mSub            = getIntent().getExtras().getInt("sub");
        mGwSn 		    = getIntent().getStringExtra("gwsn");
        mGWCid          = getIntent().getStringExtra("gwcid");
        mGWVersion      = getIntent().getExtras().getDouble("gwversion");
        mGWLatest_Version      = getIntent().getExtras().getDouble("gwlatest_version");
        mLullabyMode    = getIntent().getExtras().getString("lullaby_mode");
        mLullabyStatus  = getIntent().getExtras().getString("lullaby_status");
        mFromIcon       = getIntent().getExtras().getInt("from_icon", 0);

        setupViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGlobalApplication.getMyUid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first one after onCreate. Clearing the top of the
        // task brings IndexActivity forward, and finish removes this screen.
        if(mGlobalApplication.getMyUid() == null){
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Both timestamps are whole seconds, so the threshold below is in seconds too. Example:
        // paused at 10,000 s and resumed at 13,700 s gives 3,700 ≥ 3,600, so the user goes back to
        // IndexActivity. Resumed at 12,000 s gives 2,000, so the pause time is cleared and the
        // screen stays.
        long currentTime             = Calendar.getInstance().getTimeInMillis() / 1000;
        // Zero means onPause has not run since the last check, as on the first resume.
        if(mPausedTime > 0) {
            long duration = currentTime - mPausedTime;

            // 1 hours = 3,600 seconds
            long threshold = 3600;
            if(duration >= threshold){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                // Clearing the timestamp after a short pause keeps a later resume, with no new
                // pause, from counting the old one again.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded so onResume can measure how long the screen was in the background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing progress window from outliving the activity. The
        // null assignment makes the callbacks' null checks skip the dialog afterwards.
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen without opening either follow-up screen.
        finish();
    }

    private void setupViews() {
        mBtnGoSettings = findViewById(R.id.activity_face_cover_btn_go_settings);
        mTextNotAgain = findViewById(R.id.activity_face_cover_btn_not_again);
        mTextLater = findViewById(R.id.activity_face_cover_btn_later);

        mBtnGoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the camera details on, under the key names shown here, with finished
                // always false. finish removes this screen, so going back from the settings screen
                // does not land here.
                Intent intent = new Intent(FaceCoverInfoActivity.this, SetVcaFaceCoverActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("cname", mName);
                intent.putExtra("uid", mUid);
                intent.putExtra("publish", mPublish);
                intent.putExtra("alive", mAlive);
                intent.putExtra("subcribe", mSubcribe);
                intent.putExtra("sn", mSn);
                intent.putExtra("imageurl", mImageUrl);
                intent.putExtra("tutk_uid", mTutkUid);
                intent.putExtra("plandays", mPlanDays);
                intent.putExtra("battery", mBatteryLevel);
                intent.putExtra("sdcard", mSdcardInfo);
                intent.putExtra("sdcard_inform", mSdcardInform);
                intent.putExtra("playback_authority", mPlaybackAuthority);
                intent.putIntegerArrayListExtra("vca_array", mVcaArray);
                intent.putExtra("startfrom", mStartFrom);
                intent.putExtra("isp2p", mIsP2P);
                intent.putExtra("gwsn", mGwSn);
                intent.putExtra("p2p_channel", mP2PChannel);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("pt_enable", mPTEnable);
                intent.putExtra("is_localised", mIsLocalised);
                intent.putExtra("alertuser", mIsAlertOn);
                intent.putExtra("fw", mFwVersion);
                intent.putExtra("fwlatest_version", mFwLatestVersion);
                intent.putExtra("gwcid", mGWCid);
                intent.putExtra("gwversion", mGWVersion);
                intent.putExtra("gwlatest_version", mGWLatest_Version);
                intent.putExtra("tid", mTid);
                intent.putExtra("lullaby_mode", mLullabyMode);
                intent.putExtra("lullaby_status", mLullabyStatus);
                intent.putExtra("finished", false);

                startActivity(intent);
                finish();
            }
        });

        mTextLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With from_icon at 0 the user continues to the camera screen; with any other
                // value, later simply closes this screen.
                if(mFromIcon == 0) {
                    // A true flag means the time zone list stored in preferences is taken as
                    // current, so no request is made.
                    if(mGlobalApplication.getIsMD5Same()) {

                        Intent intent = new Intent(FaceCoverInfoActivity.this, IpCamFragmentActivity.class);

                        SharedPreferences settings = getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
                        // With no cached data, the empty default makes the JSONArray constructor
                        // throw. The catch below swallows it, and the camera screen opens without
                        // a timeoffset extra.
                        String data = settings.getString("data", "");
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            for(int i=0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each entry whose tid equals this camera's tid sets the offset.
                                // If several match, the last one wins because putExtra and
                                // setTimeOffset overwrite. With no match neither is set, and the
                                // global offset keeps its previous value.
                                if(mTid == jsonObject.optInt("tid")) {
                                    intent.putExtra("timeoffset", jsonObject.optInt("BaseUtcOffset"));
                                    mGlobalApplication.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These extras use the same key names onCreate reads, so the camera screen
                        // receives the values as they arrived here, plus sub.
                        intent.putExtra("cid", mCid);
                        intent.putExtra("cname", mName);
                        intent.putExtra("uid", mUid);
                        intent.putExtra("publish", mPublish);
                        intent.putExtra("alive", mAlive);
                        intent.putExtra("subcribe", mSubcribe);
                        intent.putExtra("sn", mSn);
                        intent.putExtra("imageurl", mImageUrl);
                        intent.putExtra("tutk_uid", mTutkUid);
                        intent.putExtra("plandays", mPlanDays);
                        intent.putExtra("battery", mBatteryLevel);
                        intent.putExtra("sdcard", mSdcardInfo);
                        intent.putExtra("sdcard_inform", mSdcardInform);
                        intent.putExtra("playback_authority", mPlaybackAuthority);
                        intent.putIntegerArrayListExtra("vca_array", mVcaArray);
                        intent.putExtra("startfrom", mStartFrom);
                        intent.putExtra("isp2p", mIsP2P);
                        intent.putExtra("gwsn", mGwSn);
                        intent.putExtra("p2pchannel", mP2PChannel);
                        intent.putExtra("vshost", mVsHost);
                        intent.putExtra("itoken", mVsToken);
                        intent.putExtra("pt_enable", mPTEnable);
                        intent.putExtra("islocalised", mIsLocalised);
                        intent.putExtra("alertuser", mIsAlertOn);
                        intent.putExtra("fw", mFwVersion);
                        intent.putExtra("fwlatest_version", mFwLatestVersion);
                        intent.putExtra("gwcid", mGWCid);
                        intent.putExtra("gwversion", mGWVersion);
                        intent.putExtra("gwlatest_version", mGWLatest_Version);
                        intent.putExtra("tid", mTid);
                        intent.putExtra("sub", mSub);
                        intent.putExtra("lullaby_mode",mLullabyMode);
                        intent.putExtra("lullaby_status",mLullabyStatus);

                        // finish removes this screen, so back from the camera screen skips it.
                        startActivity(intent);
                        finish();

                    } else {
                        // Call lists all time zone id
                        if(mDialog != null && !mDialog.isShowing()) {
                            // Stays visible until a callback runs; because it is not cancelable,
                            // the user cannot press later again while the request is pending.
                            mDialog.show();
                        }
                        TestAPI mTestAPI = new TestAPI();
                        // The anonymous callback holds a reference to this activity until TestAPI
                        // invokes one of its methods.
                        mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String result) {

                                if(mDialog != null && mDialog.isShowing() ) {
                                    mDialog.dismiss();
                                }

                                // The raw response and its MD5 hex are cached together in the
                                // TimeZone preferences. apply writes them asynchronously, and the
                                // parse below uses result directly, so it does not wait on that
                                // write.
                                SharedPreferences.Editor editor = getSharedPreferences("TimeZone", Context.MODE_PRIVATE).edit();
                                editor.putString("md5", encodeToMD5(result));
                                editor.putString("data", result);
                                editor.apply();

                                Intent intent = new Intent(FaceCoverInfoActivity.this, IpCamFragmentActivity.class);

                                try {
                                    // Same tid lookup as the cached path. A response that is not a
                                    // JSON array skips the loop, and the screen still opens
                                    // without timeoffset.
                                    JSONArray jsonArray = new JSONArray(result);
                                    for(int i=0; i < jsonArray.length(); i++) {

                                        final JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        if(mTid == jsonObject.optInt("tid")) {
                                            intent.putExtra("timeoffset", jsonObject.optInt("BaseUtcOffset"));
                                            mGlobalApplication.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                intent.putExtra("cid", mCid);
                                intent.putExtra("cname", mName);
                                intent.putExtra("uid", mUid);
                                intent.putExtra("publish", mPublish);
                                intent.putExtra("alive", mAlive);
                                intent.putExtra("subcribe", mSubcribe);
                                intent.putExtra("sn", mSn);
                                intent.putExtra("imageurl", mImageUrl);
                                intent.putExtra("tutk_uid", mTutkUid);
                                intent.putExtra("plandays", mPlanDays);
                                intent.putExtra("battery", mBatteryLevel);
                                intent.putExtra("sdcard", mSdcardInfo);
                                intent.putExtra("sdcard_inform", mSdcardInform);
                                intent.putExtra("playback_authority", mPlaybackAuthority);
                                intent.putIntegerArrayListExtra("vca_array", mVcaArray);
                                // This literal matches the fixed value onCreate gives mStartFrom.
                                intent.putExtra("startfrom", "myspotcam");
                                intent.putExtra("isp2p", mIsP2P);
                                intent.putExtra("gwsn", mGwSn);
                                intent.putExtra("p2pchannel", mP2PChannel);
                                intent.putExtra("vshost", mVsHost);
                                intent.putExtra("itoken", mVsToken);
                                intent.putExtra("pt_enable", mPTEnable);
                                intent.putExtra("islocalised", mIsLocalised);
                                intent.putExtra("alertuser", mIsAlertOn);
                                intent.putExtra("fw", mFwVersion);
                                intent.putExtra("fwlatest_version", mFwLatestVersion);
                                intent.putExtra("gwcid", mGWCid);
                                intent.putExtra("gwversion", mGWVersion);
                                intent.putExtra("gwlatest_version", mGWLatest_Version);
                                intent.putExtra("tid", mTid);
                                intent.putExtra("sub", mSub);
                                intent.putExtra("lullaby_mode",mLullabyMode);
                                intent.putExtra("lullaby_status",mLullabyStatus);
                                // Marking the cache current makes the next press of later use the
                                // stored list instead of calling the server.
                                mGlobalApplication.setIsMD5Same(true);

                                startActivity(intent);
                                finish();

                            }

                            @Override
                            public void onFail() {
                                if(mDialog != null && mDialog.isShowing() ) {
                                    mDialog.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Returns the MD5 digest of str as lowercase hexadecimal, two characters per byte, so 32
     * characters in all. str.getBytes uses the platform default charset, so the digest depends on
     * it. If MD5 is unavailable, the empty string is returned.
     */
    private String encodeToMD5(String str) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(str.getBytes());
            byte[] messageDigest = mDigest.digest();
            StringBuffer hexBuffer = new StringBuffer(); // 拿來作MD5用的字串
            for (byte aMessageDigest : messageDigest) {
                // The mask keeps a negative byte from sign-extending, so byte -1 gives ff instead
                // of ffffffff.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so every byte takes two characters; byte 10 becomes 0a
                // rather than a.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexBuffer.append(h);
            }
            return hexBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
