/*
 * Runs the free-trial flow. It reads sn, uid, cid and tid from the launching intent, works out a
 * UTC offset for the camera's time zone, and then shows the welcome fragment, which can swap
 * itself for the plan fragment through setPlanFragments. The time-zone list is cached in the
 * "TimeZone" preferences under "md5" and "data". When the application reports the MD5 as matching,
 * the cached list is read; otherwise camera info and then the zone list are fetched and stored.
 * The lifecycle methods send the user back to IndexActivity when the application holds no uid, or
 * after an hour in the background.
 */
package com.bradetro.pad.free_trial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.IpCamFragmentActivity;
import com.bradetro.pad.MainFragmentActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PadFreeTrialActivity extends AppCompatActivity
{
    /**
     * Set to the most recently created instance in onCreate, so other code can reach the running
     * screen.
     */
    public static Activity gActivity;
    MyBradeTroGlobalVariable gAppDataMgr;

    private String TAG = "PadFTActivity";
    private String mUid, mCid, mTid_str;
    private String mSn;
    /**
     * mTid stays 0 when no tid extra is given. mTimeOffset stays 0 until a matching zone is found.
     */
    private int mTid, mTimeOffset;
    private boolean mFromLive;
    private PadFreeTrialWelcomeFragment welcome_fragment = new PadFreeTrialWelcomeFragment();
    private PadFreeTrialPlanFragment plan_fragment = new PadFreeTrialPlanFragment();

    private AlertDialog mAlertDialog;
    /**
     * Seconds since the epoch, written in onPause; 0 means there is no background time to check.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_trial_activity);
        StatusBarUtils.setStatusBar(this,getResources().getColor(R.color.btn_white));
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line would throw.
        mSn = getIntent().getExtras().getString("sn");
        mFromLive = getIntent().getBooleanExtra("from_live",false);
        mUid = getIntent().getExtras().getString("uid");
        mCid = getIntent().getExtras().getString("cid");
        // "-999" marks a missing tid. Any other value must parse as an int, or parseInt throws
        // NumberFormatException.
        mTid_str = getIntent().getExtras().getString("tid", "-999");
        if(!mTid_str.equals("-999"))
        {
            mTid = Integer.parseInt(mTid_str);
        }

        // Runs before setWelcomeFragments so the cached branch can fill mTimeOffset first. If the
        // network callbacks run later, the welcome bundle keeps the earlier value, while
        // setPlanFragments reads the value current when it is called.
        getSnCamera();

        MainFragmentActivity.mPadPausedTime = 0;
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        gActivity = this;
        setWelcomeFragments();
    }

    @Override
    protected void onStart() {
        super.onStart();

        long now_time = Calendar.getInstance().getTimeInMillis() / 1000;

        // Back to the index screen after an hour in the background
        if(mPausedTime>0)
        {
            // Example: paused at 1000 s and started at 4600 s gives 3600, so the screen closes; at
            // 4599 s it stays and the stored time is cleared.
            if(now_time - mPausedTime >= 3600)
            {
                Intent intent = null;
                intent = new Intent(PadFreeTrialActivity.this, IndexActivity.class);
                // CLEAR_TOP removes any activities above an existing IndexActivity in the task
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume follows onStart, so this check also runs after a short background stay that the
        // hour rule let through.
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent intent = null;
            intent = new Intent(PadFreeTrialActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stored in seconds, the same unit onStart compares against. The error dialog is dismissed
        // so it does not stay attached to a window that is going away.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if(mAlertDialog!=null && mAlertDialog.isShowing())
        {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment transactions are never added to the back stack, so Back leaves the whole
        // flow.
        finish();
    }

    private void setWelcomeFragments()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundleIfo = new Bundle();
        bundleIfo.putString("cid", mCid);
        bundleIfo.putString("uid", mUid);
        bundleIfo.putString("sn", mSn);
        bundleIfo.putInt("timeoffset", mTimeOffset);
        welcome_fragment.setArguments(bundleIfo);
        // replace drops whichever fragment occupies the container, so this also undoes a previous
        // setPlanFragments.
        transaction.replace(R.id.fragment_container, welcome_fragment);
        transaction.commit();
    }

    /**
     * Public so the welcome fragment's start button can call it; it passes the same bundle keys as
     * the welcome screen.
     */
    public void setPlanFragments()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundleIfo = new Bundle();
        bundleIfo.putString("cid", mCid);
        bundleIfo.putString("uid", mUid);
        bundleIfo.putString("sn", mSn);
        bundleIfo.putInt("timeoffset", mTimeOffset);
        plan_fragment.setArguments(bundleIfo);
        transaction.replace(R.id.fragment_container, plan_fragment);
        transaction.commit();
    }

    private void getSnCamera()
    {
        // The cached branch matches against the tid from the intent; the network branch matches
        // against the tid in the fetched camera info.
        if(gAppDataMgr.getIsMD5Same())
        {
            SharedPreferences prefs = getSharedPreferences("TimeZone", 0);
            String timezone_data = prefs.getString("data", "");
            try {
                JSONArray jsonarray = new JSONArray(timezone_data);
                // The loop does not break, so with duplicate tids the last match wins; with no
                // match mTimeOffset is left unchanged. Missing or malformed data throws
                // JSONException, which is caught with the same result.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    if(mTid == jsonObject.optInt("tid"))
                    {
                        mTimeOffset = jsonObject.optInt("BaseUtcOffset");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            final TestAPI mTestAPI = new TestAPI();
            mTestAPI.getSchemeCameraInfo(mSn, new TestAPI.TestAPICallback<JSONObject>()
            {
                @Override
                public void onComplete(final JSONObject schemeInfo)
                {
                    // The flag is read again inside the callback; if it now reports a match, no
                    // list is fetched and the offset is not set here.
                    if(!gAppDataMgr.getIsMD5Same())
                    {
                        mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String timezone)
                            {
                                // The digest of the raw response is stored beside it, under the
                                // same "data" key that the cached branch parses.
                                String MD5 = encodeToMD5(timezone);
                                SharedPreferences prefs = getSharedPreferences("TimeZone", 0);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("md5", MD5);
                                editor.putString("data", timezone);
                                // apply() writes to disk asynchronously, but the in-memory
                                // preferences update at once.
                                editor.apply();

                                try {
                                    JSONArray jsonarray = new JSONArray(timezone);
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                                        if(schemeInfo.optInt("tid") == jsonObject.optInt("tid"))
                                        {
                                            mTimeOffset = jsonObject.optInt("BaseUtcOffset");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                showErrorDialog();
                            }
                        });
                    }
                }

                @Override
                public void onFail() {
                    showErrorDialog();
                }
            });
        }
    }

    private String encodeToMD5(String input)
    {
        String encodedInput = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest depends on it for
            // non-ASCII text.
            digest.update(input.getBytes());

            byte byteData[] = digest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns the signed byte into 0–255. For example, byte -1 becomes
                // 255 and then "ff", and byte 10 becomes "a", which is padded to "0a". The 16
                // digest bytes give 32 hex characters.
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            encodedInput = sb.toString();
        }catch (NoSuchAlgorithmException e)
        {
            // If the algorithm is missing, the initial empty string is returned.
            e.printStackTrace();
        }

        return encodedInput;
    }

    /**
     * Each call builds a new dialog and overwrites mAlertDialog, so onPause dismisses only the
     * latest one.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PadFreeTrialActivity.this).setTitle(getString(R.string.SharePage1_Request_Failed));
        builder.setMessage(R.string.Settings_Reboot_Camera_fail_2);
        builder.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Read by the welcome fragment when its one-day button is pressed.
     */
    public String getUid()
    {
        return mUid;
    }

    public String getCid()
    {
        return mCid;
    }
}
