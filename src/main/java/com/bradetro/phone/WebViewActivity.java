/*
 * Shows the web page passed in the "url" extra inside a WebView, after sending users who have no
 * stored uid back to the index screen unless they arrived from sign-up. Before the page loads,
 * some upgrade URLs set a rating-prompt preference and static flags that other screens read. In
 * IFTTT mode the client records each started page and takes a token from the URL, and the back key
 * returns to the start URL. In other modes "myaccount" links open the account screen and
 * JavaScript alerts and confirms become native dialogs. A finished callback page supplies code,
 * scope and state, which pass through mHandler to setAlexa.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Objects;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity  extends AppCompatActivity
{
    private String TAG = "WebViewActivity";

    private WebView mWebView;
    /**
     * Last page started in IFTTT mode; onKeyDown compares it with mUrl to decide whether back
     * leaves the screen or reloads the start page.
     */
    private String mCurrentUrl;
    /**
     * Start URL from the intent, loaded in onCreate and reloaded by the back key in IFTTT mode.
     */
    private String mUrl;
    private boolean mIsIFTTT;
    private boolean mIsSubscribe;

    private ImageButton mLeftActionBarItem;
    private TextView mTitle;
    private ImageButton mBtnBack;

    private int RELOAD_SETTING_PAGE = 100;

    /**
     * Second piece of the started URL when split on '=', set in IFTTT mode only.
     */
    private String mOAuthToken;
    protected static String OAUTH_TOKEN = "oauthToken";

    /**
     * Text the user typed into the dialog from createInputDialog, set only when OK is pressed.
     */
    private String mGetValue;
    protected static String PINKEY = "getValue";



    private boolean mIsFromSignUpPage;
    private boolean mIsInsert;
    MyBradeTroGlobalVariable gAppDataMgr;



    /**
     * uid is copied from the app global in onCreate; code and state are filled by onPageFinished
     * before setAlexa sends them.
     */
    private String uid = "";          // My User id
    private String code = "";         // auth Code
    private String scope = "";        // not used
    private String state = "";

    private static final int ACTION_ALEXA_CALLBACK = 0;
    /**
     * The handler is built with the main thread's looper, so setAlexa runs in a later message
     * after onPageFinished has returned.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_ALEXA_CALLBACK:
                    DBLog.d(TAG,"[Handler] - ACTION_ALEXA_CALLBACK");
                    setAlexa();
                    return true;
                default:
                    return false;
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // requireNonNull throws NullPointerException when the intent carries no extras at all, not
        // just when "fromSignUp" is missing.
        mIsFromSignUpPage = Objects.requireNonNull(this.getIntent().getExtras()).getBoolean("fromSignUp",false);
        // With no uid and no sign-up origin, the index screen is opened with CLEAR_TOP and this
        // activity ends before any layout is set.
        if (!mIsFromSignUpPage && gAppDataMgr.getMyUid() == null){
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.webview_page);

        Intent intent = getIntent();
        mUrl   = intent.getStringExtra("url");
        mIsIFTTT = intent.getBooleanExtra("IFTTT", false);
        mIsSubscribe = intent.getBooleanExtra("subscribe", false);
        mIsInsert = intent.getBooleanExtra("insert", false);

        uid = gAppDataMgr.getMyUid();

        Log.e(TAG, "Url : " + mUrl);

        // Sets "rate_event" once more than three days (259200 seconds) have passed since
        // "rate_later_time"; when that time was never stored it reads 0, so the gap is the full
        // current epoch time and the flag is set.
        if (mUrl.contains("upgrade/mobile_upgrade_index")) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("Rate", MODE_PRIVATE);
            long rateLaterTime = sharedPreferences.getLong("rate_later_time", 0L);
            long currentTime = System.currentTimeMillis() / 1000L;
            long period = 3L * 24L * 60L * 60L; // 3 days
            if ((currentTime - rateLaterTime) > period) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("rate_event", true);
                editor.apply();
            }
        }

        // Marks the first-mobile status as 4 after an insert and 2 otherwise, and flags the stream
        // and account screens to refresh.
        if (mUrl.contains("upgrade/box_upgrade_fourth")) {
            if (mIsInsert == true) {
                MainFragmentActivity.gFirstMobileStatus = 4;
            } else {
                MainFragmentActivity.gFirstMobileStatus = 2;
            }

            MobileStreamActivity.gMobileUpdate = true;
            MyAccountInfoFragment.gGoUpgrade = true;

            // Closes any free-trial screen that is still open so it is not left under this page.
            if (FreeTrialActivity.gActivity != null) {
                FreeTrialActivity.gActivity.finish();
            }
        }

        mWebView = findViewById(R.id.webView1);
        mWebView.getSettings().setJavaScriptEnabled(true);




        if(mIsIFTTT) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mIsIFTTT)
                        mCurrentUrl = url;

                    // For any other URL, the text after the first '=' is kept as the token; for
                    // example "…?oauth_token=abc" gives "abc", and a URL with no '=' leaves the
                    // old token unchanged.
                    if (!url.equals("https://api.twitter.com/oauth/authorize")) {
                        StringTokenizer stk = new StringTokenizer(url, "=");
                        int count = 0;
                        while (stk.hasMoreTokens()) {
                            String key = stk.nextToken();
                            if (count == 1) {
                                mOAuthToken = key;
                                break;
                            }
                            count++;
                        }
                    } else {
                        // When exactly that authorize URL starts, the user is asked to enter a
                        // value instead.
                        createInputDialog();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // Defers to the default WebViewClient handling, which cancels the load on an
                    // SSL error.
                    super.onReceivedSslError(view, handler, error);
                }
            });
        } else {
            mWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading (WebView view, String url){
                    Uri uri = Uri.parse(url);
                    // A URL with no scheme makes requireNonNull throw; returning true keeps the
                    // WebView from loading the "myaccount" URL, and false lets any other URL load
                    // normally.
                    if (Objects.requireNonNull(uri.getScheme()).equals("myaccount")) {
                        if (gAppDataMgr.getIsPad()) {
                            Intent intent = new Intent(WebViewActivity.this, com.bradetro.pad.MyAccountActivity.class);
                            intent.putExtra(Intent.ACTION_VIEW, uri);
                            // NEW_TASK with CLEAR_TASK empties the current task, so this activity
                            // does not stay behind the account screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WebViewActivity.this, com.bradetro.phone.MyAccountActivity.class);
                            intent.putExtra(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        return true;
                    }

                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Reaching the upgrade index page marks the plan as changed and asks the
                    // camera screen to refresh its info.
                    if (url.contains("upgrade/mobile_upgrade_index")) {
                        gAppDataMgr.setChangePlan(true);
                        IpCamFragmentActivity.gUpdateInfo = true;
                    }
                    if (url.contains("applinks.camvendor.example/alexa/callback")) {
                        // The query is read from the view's current URL; getQueryParameter returns
                        // null for any key that is missing.
                        Uri uri = Uri.parse(view.getUrl());
                        code = uri.getQueryParameter("code");
                        scope = uri.getQueryParameter("scope");
                        state = uri.getQueryParameter("state");
                        // Posted instead of called directly, so the API request starts after this
                        // callback has returned.
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_ALEXA_CALLBACK));
                    }
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                    // Returning true tells the WebView that the app shows the alert; the dialog
                    // cannot be cancelled, so the page resumes only through result.confirm().
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                    // OK maps to confirm() and Cancel to cancel(), so the page's confirm() call
                    // returns true or false.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);

                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
        }

        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }

        customizeActionBar();
    }

    /**
     * Shows a bottom-left dialog with a text field; OK stores its text in mGetValue and Cancel
     * discards it.
     */
    private void createInputDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.WebViewActivity_Title));
        builder.setMessage(getString(R.string.WebViewActivity_Message));

        final EditText input = new EditText(this);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.WebViewActivity_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGetValue = input.getText().toString();
            }
        });
        builder.setNegativeButton(getString(R.string.WebViewActivity_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The attribute object belongs to the dialog's window, so gravity and the 100-pixel
        // offsets set on it before show() decide where the dialog appears.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In IFTTT mode, back leaves the screen only on the start page; on any other page it
        // reloads mUrl and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            if (mIsIFTTT) {
                if (mCurrentUrl.equals(mUrl)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    mWebView.loadUrl(mUrl);
                    return true;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Title order is IFTTT, then subscribe, then the default title; the toolbar back button acts
     * like the system back key.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        if (mIsIFTTT) {
            mTitle.setText("IFTTT");
        } else if (mIsSubscribe) {
            mTitle.setText(getString(R.string.VideoAI_ObjectPage_Subscribe));
        } else {
            mTitle.setText(getString(R.string.WebViewActivity_Bradetro));
        }
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    class DemoJavaScriptInterface {
        public void showHTML(final String fromJS) {

        }
    }

    /**
     * Sends uid and the callback code; on completion the "res" field is stored as the link status,
     * and the activity finishes even when parsing fails, while onFail leaves it open.
     */
    private void setAlexa() {
        TestAPI testAPI = new TestAPI();
        testAPI.startInstallAlexa(uid, code, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject payload) {
                try {
                    gAppDataMgr.setLinkAlexaStatus(payload.getInt("res"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFail() {
            }
        });
    }

}
