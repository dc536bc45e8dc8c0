/*
 * Shows and changes the account's links to three assistant integrations, using status integers
 * fetched from the server and drawn on one screen. onCreate either handles a linking callback deep
 * link, checking its state against the one stored when the flow began, or fetches link status
 * directly. Network callbacks post messages to mHandler, whose cases drive setAlexa,
 * getLinkedStatus and linkedListener. A link flow runs as: click, fetch URLs, launch an app or web
 * view with a random state, come back by deep link or onStart, exchange the code, fetch status
 * again, then show a result banner. Coming back after an hour paused sends the user to the index
 * screen.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

import java.security.SecureRandom;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartConnectActivity_new_func extends AppCompatActivity {

    //Debug
    private String          TAG               = SmartConnectActivity_new_func.class.getSimpleName();

    //Application
    MyBradeTroGlobalVariable         gAppDataMgr;
    /**
     * Shared client used by getLinkedStatus and uninstallAlexa; the other requests each build a
     * fresh TestAPI.
     */
    private TestAPI testAPI = new TestAPI();

    //layout
    private ImageButton     mBtnBack;
    private TextView        mTitle;
    private ImageButton     mImgLinkClose;
    private TextView        mTextLink;
    private ImageView       mImgLinkStatus;
    private ImageView       mImgLinkedGoogle;
    private TextView        mTextConnectGoogle;
    private ImageView       mImgLinkedAlexa;
    private TextView        mTextConnectAlexa;
    private ImageView       mImgLinkedIfttt;
    private TextView        mTextConnectIfttt;
    private ConstraintLayout mLayoutLink;

    //Variable
    private String          mLanguage         = "en";
    /**
     * Set while a web-view flow is pending; onStart fetches status again when it is true, and
     * linkedListener clears it after showing the result banner. Being public and static, it
     * outlives this instance, so onCreate and the back button reset it to false.
     */
    public static boolean   mAlexaWebInstall    = false;
    /**
     * Random state sent with the last authorization URL. It is static because the app-to-app path
     * finishes this activity and the callback reaches a new instance's onCreate, which reads and
     * clears it so each state is accepted once.
     */
    private static String   mAlexaState       = null;
    /**
     * Epoch seconds of the last pause; 0 means onStart has no timeout to check.
     */
    private long            mPausedTime       = 0;

    private AlertDialog     mIbabyDialog;
    private AlertDialog     mProgressDialog;

    /**
     * Copied from global data after onCreate has checked it is not null.
     */
    private String          uid               = "";
    /**
     * Filled from the callback URI: code is forwarded by setAlexa, and state is compared against
     * mAlexaState.
     */
    private String          code              = "";
    private String          scope             = "";
    private String          state             = "";
    /**
     * Result of the last checkAlexaAppInstalled call, choosing app-to-app or web-view flows for
     * linking and for the unlink fallback.
     */
    private boolean         mAppInstalled     = false;
    /**
     * One-shot flags read by linkedListener: mAlexaAppInstall makes it show the link result banner
     * and is then cleared; mAlexaUnInstall makes it switch that banner to the unlink success text.
     */
    private boolean         mAlexaAppInstall  = false;
    private boolean         mAlexaUnInstall   = false;
    /**
     * Parsed with optInt: 1 shows the linked icon and the disconnect or unlink text, 0 and 2 show
     * the connect text, and a missing key reads as 0.
     */
    private int             alexa_status      = 0;
    private int             google_status     = 0;
    private int             ifttt_status      = 0;

    //Handler Message
    private static final int ACTION_ALEXA_CALLBACK      = 0;
    private static final int ACTION_SET_UI              = 1;
    private static final int ACTION_SHOW_UNLINK_SUCCESS = 2;
    private static final int ACTION_SHOW_UNLINK_FAIL    = 3;
    private static final int ACTION_GET_LINK_STATUS     = 4;

    /*************************************************************************
     ** Lifecycle
     *************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_connect_new_2);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        mLanguage   = gAppDataMgr.getLanguageWeb() ;

        // Without a logged-in uid nothing here can be queried, so the user goes to the index
        // screen and onCreate returns before views are bound or any request starts.
        if (gAppDataMgr.getMyUid() == null) {
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }

        Intent intent = getIntent();

        // Only deep links that contain the callback path are parsed; any other launch goes
        // straight to the status fetch below.
        if (intent.getData() != null) {
            String url = intent.getData().toString();
            if (url.contains("applinks.vendor.example/alexa/callback/second")) {
                Uri uri = Uri.parse(url);
                code = uri.getQueryParameter("code");
                scope = uri.getQueryParameter("scope");
                state = uri.getQueryParameter("state");
                // The stored state is read and cleared before the comparison, so a second callback
                // finds null and is ignored. A missing state parameter gives null, which fails
                // equals.
                String expectedState = mAlexaState;
                mAlexaState = null;
                if (expectedState != null && expectedState.equals(state)) {
                    mAlexaAppInstall = true;
                    // The message is queued, not run now, so setAlexa executes after onCreate has
                    // built the progress dialog and views below.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_ALEXA_CALLBACK));
                }
            }
        }
        // Zeroes the static pause timestamp of MainFragmentActivity and clears any web-flow flag
        // left from an earlier visit.
        MainFragmentActivity.mPausedTime = 0;
        mAlexaWebInstall = false;

        uid = gAppDataMgr.getMyUid();

        setProgressDialog();
        initViews();
        setClickListener();
        customizeActionBar();
        // A valid callback already leads to a status fetch through setAlexa, so the direct fetch
        // is skipped to avoid a second request.
        if (!mAlexaAppInstall) {
            getLinkedStatus();
        }
    }

    private void initViews() {
        mLayoutLink        = (ConstraintLayout) findViewById(R.id.alexa_link_layout);
        mImgLinkStatus     = (ImageView) findViewById(R.id.alexa_link_img);
        mImgLinkClose      = (ImageButton) findViewById(R.id.alexa_link_btn);
        mTextLink          = (TextView) findViewById(R.id.alexa_link_text);
        mImgLinkedGoogle   = (ImageView) findViewById(R.id.img_linked_google);
        mTextConnectGoogle = (TextView) findViewById(R.id.text_google_connect);
        mImgLinkedAlexa    = (ImageView) findViewById(R.id.img_linked_alexa);
        mTextConnectAlexa  = (TextView) findViewById(R.id.text_alexa_connect);
        mImgLinkedIfttt    = (ImageView) findViewById(R.id.img_linked_ifttt);
        mTextConnectIfttt  = (TextView) findViewById(R.id.text_ifttt_connect);

        // setFlags replaces every paint flag with underline only, so anti-aliasing is switched on
        // again afterwards; swapping the two calls would lose it.
        mTextConnectGoogle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextConnectGoogle.getPaint().setAntiAlias(true);
        mTextConnectAlexa.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextConnectAlexa.getPaint().setAntiAlias(true);
        mTextConnectIfttt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextConnectIfttt.getPaint().setAntiAlias(true);
    }

    private void setClickListener() {
        mTextConnectGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click first hides the result banner.
                mLayoutLink.setVisibility(View.GONE);
                // Opens a store listing through a market URI whatever google_status is.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.chromecast.app"));
                startActivity(intent);
            }
        });

        mTextConnectAlexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutLink.setVisibility(View.GONE);
                // Refreshes mAppInstalled before branching, since both the link path below and the
                // unlink failure handler read it.
                checkAlexaAppInstalled();
                if (alexa_status == 1) {
                    uninstallAlexa();
                } else {
                    showProgressDialog(true);
                    if (mAppInstalled) {
                        // The app-to-app URL has each STATE placeholder replaced by a fresh
                        // 16-character state, stored statically before launch. This activity then
                        // finishes, so the result comes back as a deep link to a new instance. A
                        // missing key throws JSONException, which is only logged, and nothing is
                        // launched.
                        new TestAPI().get_alexa_url_android(new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject responseObj) {
                                try {
                                    showProgressDialog(false);
                                    String state = getRandomString(16);
                                    mAlexaState = state;
                                    String url = responseObj.getString("app2app").replace("STATE", state);
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFail() { showProgressDialog(false); }
                        });
                    } else {
                        // The web path sets mAlexaWebInstall before opening the web view and stays
                        // alive, so onStart fetches status again when the user returns.
                        new TestAPI().get_alexa_url_android(new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject responseObj) {
                                showProgressDialog(false);
                                try {
                                    mAlexaWebInstall = true;
                                    String state = getRandomString(16);
                                    mAlexaState = state;
                                    String url = responseObj.getString("lwa").replace("STATE", state);
                                    Intent i = new Intent(SmartConnectActivity_new_func.this, WebViewActivity.class);
                                    i.putExtra("url", url);
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFail() { showProgressDialog(false); }
                        });
                    }
                }
            }
        });

        mTextConnectIfttt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A linked account opens the settings page; any other status opens the server's
                // applet page. Both set the IFTTT extra for the web view.
                if (ifttt_status == 1) {
                    mLayoutLink.setVisibility(View.GONE);
                    Intent i = new Intent(SmartConnectActivity_new_func.this, WebViewActivity.class);
                    i.putExtra("url", "https://ifttt.com/bradetro/settings");
                    i.putExtra("IFTTT", true);
                    startActivity(i);
                } else {
                    mLayoutLink.setVisibility(View.GONE);
                    Intent i = new Intent(SmartConnectActivity_new_func.this, WebViewActivity.class);
                    // Built from the host string resource, the current web language code and a
                    // fixed path.
                    i.putExtra("url", getString(R.string.host_server_ip)+"/"+ gAppDataMgr.getLanguageWeb() + "/welcome/embedded_applets?m=1");
                    i.putExtra("IFTTT", true);
                    startActivity(i);
                }
            }
        });

        mImgLinkClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutLink.setVisibility(View.GONE);
            }
        });

    }

    private void customizeActionBar() {
        //title
        mTitle      = (TextView)findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Menu_Item_Smart_Connection));
        mBtnBack    = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static web-flow flag so it does not carry into the next visit.
                mAlexaWebInstall = false;
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Times are whole seconds. Example: paused at 1000 and started at 4600 gives 3600, which
        // reaches the one-hour limit and redirects; at 4599 only mPausedTime would be reset.
        long currentTime  = Calendar.getInstance().getTimeInMillis()/1000;
        if (mPausedTime > 0) {
            long eclapseTime = currentTime - mPausedTime;
            if (eclapseTime >= 60*60) {
                //Jump to login page.
                Intent i = new Intent(this, IndexActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                mPausedTime = 0;
            }
        }

        // Set by a web-view link or unlink flow, so status is fetched again on return.
        if (mAlexaWebInstall) {
            getLinkedStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onStart to measure how long the screen was away.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
        if (mIbabyDialog != null && mIbabyDialog.isShowing())
            mIbabyDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Draws the three status ints into icons and button texts, then uses the one-shot flags to
     * fill the result banner.
     */
    private void linkedListener() {
        switch (google_status){
            case 0:
                mImgLinkedGoogle.setVisibility(View.GONE);
                mTextConnectGoogle.setText(getString(R.string.Smart_Connection_GoogleHome_Button_Go_Connect));
                break;
            case 1:
                mImgLinkedGoogle.setVisibility(View.VISIBLE);
                mTextConnectGoogle.setText(getString(R.string.Smart_Connection_GoogleHome_Button_Go_Disconnect));
                break;
            case 2:
                mImgLinkedGoogle.setVisibility(View.GONE);
                mTextConnectGoogle.setText(getString(R.string.Smart_Connection_GoogleHome_Button_Go_Connect));
                break;
            default:
                break;
        }

        // No default here: a value outside 0 to 2 leaves the Alexa views as they were.
        switch (alexa_status){
            case 0:
                mImgLinkedAlexa.setVisibility(View.GONE);
                mTextConnectAlexa.setText(getString(R.string.Smart_Connection_AmazonAlexa_Button));
                break;
            case 1:
                mImgLinkedAlexa.setVisibility(View.VISIBLE);
                mTextConnectAlexa.setText(getString(R.string.Smart_Connection_Unlink_Button));
                break;
            case 2:
                mImgLinkedAlexa.setVisibility(View.GONE);
                mTextConnectAlexa.setText(getString(R.string.Smart_Connection_AmazonAlexa_Button));
                break;
        }

        // Either flag clears both, so the banner shows once per flow. alexa_status 1 gives the
        // green success banner; any other value gives the red failure one.
        if (mAlexaWebInstall || mAlexaAppInstall) {
            mAlexaAppInstall = false;
            mAlexaWebInstall = false;
            if (alexa_status == 1) {
                mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
                mImgLinkStatus.setImageResource(R.drawable.ic_popup_success);
                mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Success));
                mTextConnectAlexa.setText(getString(R.string.Smart_Connection_Unlink_Button));
            } else {
                mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_red));
                mImgLinkStatus.setImageResource(R.drawable.ic_popup_failure);
                mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Fail));
                mTextConnectAlexa.setText(getString(R.string.Smart_Connection_AmazonAlexa_Button));
            }
            mLayoutLink.setVisibility(View.VISIBLE);
        }

        // Runs after the block above. Trace for a successful unlink: alexa_status is 2 and the
        // handler has set both flow flags, so the block above shows the red failure banner, then
        // this block replaces background, icon and text with the unlink success ones while the
        // banner stays visible.
        if (mAlexaUnInstall) {
            mAlexaUnInstall = false;
            mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
            mImgLinkStatus.setImageResource(R.drawable.ic_popup_success);
            mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Unlick_Success));
        }

        switch (ifttt_status){
            case 0:
            case 2:
                mImgLinkedIfttt.setVisibility(View.GONE);
                mTextConnectIfttt.setText(getString(R.string.Smart_Connection_IFTTT_Button));
                break;
            case 1:
                mImgLinkedIfttt.setVisibility(View.VISIBLE);
                mTextConnectIfttt.setText(getString(R.string.Smart_Connection_Unlink_Button));
                break;

        }
    }

    /********************************************************************************
     ** Check Alexa App Install
     *******************************************************************************/
    private void checkAlexaAppInstalled() {
        try {
            // Throws NameNotFoundException when the package is absent, caught below as not
            // installed.
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.amazon.dee.app", 0);
            // From API 28 the long version code must exceed a fixed threshold for the app path to
            // be used, so an older installed build takes the web flow. Below API 28 any installed
            // version counts.
            if (Build.VERSION.SDK_INT >= 28) { //VERSION_CODES.P
                long versionCode = pInfo.getLongVersionCode();
                if (versionCode > 866607211L) {
                    mAppInstalled = true;
                } else {
                    mAppInstalled = false;
                }
            } else {
                if (pInfo != null) {
                    mAppInstalled = true;
                } else {
                    mAppInstalled = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            mAppInstalled = false;
            e.printStackTrace();
        }
    }

    /**
     * Draws len characters evenly from a 36-symbol alphabet of digits and lowercase letters using
     * SecureRandom; for len 16 that gives 36^16 possible values. len 0 returns an empty string.
     */
    private String getRandomString(int len) {
        SecureRandom rnd = new SecureRandom();
        String AB = "0123456789qwertyuiopasdfghjklzxcvbnm";
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * Fetches all three link states, stores them and posts ACTION_SET_UI so linkedListener can
     * draw them. A null response or a failure only dismisses the dialog and leaves fields and
     * views unchanged.
     */
    private void getLinkedStatus() {
        showProgressDialog(true);
        testAPI.getLinkedStatus(uid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject responseObj) {
                showProgressDialog(false);
                if (responseObj != null) {
                    alexa_status = responseObj.optInt("amazon_alexa");
                    google_status = responseObj.optInt("google_home");
                    ifttt_status = responseObj.optInt("ifttt");
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SET_UI));
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Sends the callback's authorization code for this uid. Success leaves the dialog up; the
     * posted ACTION_GET_LINK_STATUS runs getLinkedStatus, which shows it again and dismisses it
     * when status returns. linkedListener then shows the result banner because mAlexaAppInstall is
     * set.
     */
    private void setAlexa() {
        showProgressDialog(true);
        new TestAPI().startInstallAlexa(uid, code, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject responseObj) {
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_LINK_STATUS));
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * res 1 sets status 2 (unlinked). Any other res keeps it at 1 and falls back to the skill
     * page. mAlexaUnInstall is set only when res is 1, and a null response changes nothing.
     */
    private void uninstallAlexa() {
        // Reached only when alexa_status is 1, after checkAlexaAppInstalled has refreshed
        // mAppInstalled for the failure handler.
        showProgressDialog(true);
        testAPI.unlinkAlexa(uid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject responseObj) {
                showProgressDialog(false);
                if (responseObj != null) {
                    if (responseObj.optInt("res") == 1) {
                        mAlexaUnInstall = true;
                        // Status 2 draws as not linked in linkedListener.
                        alexa_status = 2;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_UNLINK_SUCCESS));
                    } else {
                        alexa_status = 1;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_UNLINK_FAIL));
                    }
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /*************************************************************************
     ** Handler Message
     *************************************************************************/
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Built during field initialization, so the handler is bound to the looper of the thread
        // creating the activity, the main thread, and messages run there in the order posted.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Each known code returns true to mark it handled; unknown codes fall through to
            // false.
            switch (msg.what) {
                case ACTION_ALEXA_CALLBACK: {
                    DBLog.d(TAG, "[Handler] - ACTION_ALEXA_CALLBACK");
                    setAlexa();
                    return true;
                }
                case ACTION_SET_UI: {
                    DBLog.d(TAG, "[Handler] - ACTION_SET_UI");
                    linkedListener();
                    return true;
                }
                case ACTION_SHOW_UNLINK_SUCCESS: {
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_UNLINK_SUCCESS");
                    // Setting both flags makes linkedListener show the banner, which its
                    // mAlexaUnInstall block then turns into the unlink success banner.
                    mAlexaAppInstall = true;
                    mAlexaWebInstall = true;
                    linkedListener();
                    return true;
                }
                case ACTION_SHOW_UNLINK_FAIL: {
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_UNLINK_FAIL");
                    // With a suitable app installed the skill page opens externally and this
                    // activity finishes; otherwise the web view opens and mAlexaWebInstall makes
                    // onStart fetch status on return.
                    if (mAppInstalled) {
                        mAlexaAppInstall = true;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://alexa.amazon.com/spa/index.html#skills/dp/B07FMGYBMF"));
                        SmartConnectActivity_new_func.this.startActivity(i);
                        finish();
                    } else {
                        mAlexaWebInstall = true;
                        Intent i = new Intent(SmartConnectActivity_new_func.this, WebViewActivity.class);
                        i.putExtra("url", "https://www.amazon.com/dp/B07FMGYBMF");
                        SmartConnectActivity_new_func.this.startActivity(i);
                    }
                    return true;
                }
                case ACTION_GET_LINK_STATUS: {
                    DBLog.d(TAG, "[Handler] - ACTION_GET_LINK_STATUS");
                    getLinkedStatus();
                    return true;
                }
            }
            return false;
        }
    });

    private void setProgressDialog() {
        // Also fixes the screen orientation so it no longer follows the sensor.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(SmartConnectActivity_new_func.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.progress_dialog, null);
        // Created once per activity and reused by every later show and dismiss.
        mProgressDialog = builder.create();

        //Don't show keypad automatically
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing around the inflated layout; taps outside do not dismiss it, so it stays
        // until a request callback hides it.
        mProgressDialog.setView(dialogLayout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean flag) {
        // Does nothing until setProgressDialog has built the dialog.
        if (mProgressDialog != null) {
            if (flag) {
                mProgressDialog.show();
                // The transparent background and dim flag are set on the shown window each time it
                // is shown.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }
}
