/*
 * Hosts a JavaScript-enabled WebView that loads the URL from the "url" extra, unless no uid is
 * stored and the "fromSignUp" extra is false, in which case it sends the user back to
 * IndexActivity. The "IFTTT" extra picks one of two client setups: one records each started URL
 * and takes a token from it, the other routes "myaccount" scheme links to an account screen, flags
 * plan changes and watches for a callback page. When that callback page finishes, its query values
 * go into fields and a message goes to mHandler, whose setAlexa call sends the code and closes the
 * activity. In IFTTT mode the back key first returns to the starting URL.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bradetro.pad.free_trial.PadFreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Objects;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
	private String TAG = "WebViewActivityPad";


	private ImageButton mLeftActionBarItem;
	private ImageButton mRightActionBarItem;

	private WebView mWebView;
	private String mUrl = null;
	private boolean mIsIFTTT;
	private boolean mIsSubscribe;
	private String mCurrentUrl;
	protected static String PINKEY = "getValue";
	protected static String OAUTH_TOKEN = "oauthToken";

	/**
	 * mGetValue is filled only by the OK button of createInputDialog, and mOAuthToken by the URL
	 * split in onPageStarted.
	 */
	private String mGetValue, mOAuthToken;
	private boolean mIsFromSignUpPage;

	private MyBradeTroGlobalVariable gAppDataMgr;

	private TextView mTitle;
	private ImageButton mBtnBack;

	private String uid = "";

	/**
	 * Filled from the callback page's query in onPageFinished and read by setAlexa;
	 * getQueryParameter returns null for an absent key, so these can become null.
	 */
	private String code = "", scope = "", state = "";
	/**
	 * Message code posted to mHandler once the callback page has finished loading.
	 */
	private final static int ACTION_ALEXA_CALLBACK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gAppDataMgr = (MyBradeTroGlobalVariable)this.getApplicationContext();

		// The activity must be started with extras: a missing bundle makes requireNonNull throw
		// NullPointerException here.
		mIsFromSignUpPage = Objects.requireNonNull(this.getIntent().getExtras()).getBoolean("fromSignUp", false);

		if (!mIsFromSignUpPage &&
		    gAppDataMgr.getMyUid() == null) {
			// Not signed in: go back to the index page.
			Intent initActVintent = new Intent(this, IndexActivity.class);
			// CLEAR_TOP removes any activities above an existing IndexActivity in the task instead
			// of stacking a new copy on top.
			initActVintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(initActVintent);
			finish();
		}
		else {
			setContentView(R.layout.pad_webview_page);

			MainFragmentActivity.mPadPausedTime = 0;
			IpCamFragmentActivity.mPadIpCamPausedTime = 0;

			Intent intent = getIntent();
			mUrl = intent.getStringExtra("url");
			mIsIFTTT = intent.getBooleanExtra("IFTTT", false);
			mIsSubscribe = intent.getBooleanExtra("subscribe", false);

			uid = gAppDataMgr.getMyUid();

			// The "url" extra is required on this path, because contains is called on it before
			// any null check.
			if (mUrl.contains("upgrade/mobile_upgrade_index")) {
				// Rate event
				SharedPreferences getrate = getSharedPreferences("Rate", Context.MODE_PRIVATE);
				long rate_later_time = getrate.getLong("rate_later_time", 0);
				long currentTime = System.currentTimeMillis();
				// The current time is turned into seconds and compared with a stored seconds
				// value; 3*24*60*60 is 259200 s, three days. With no stored value the default 0
				// makes the gap huge, so the flag is set.
				if (currentTime / 1000 - rate_later_time > 3 * 24 * 60 * 60) {
					SharedPreferences.Editor rate = getrate.edit();
					rate.putBoolean("rate_event", true);
					rate.apply();
				}
			}

			// On the 4th upgrade page, close the free trial page
			if (mUrl.contains("upgrade/box_upgrade_fourth") && PadFreeTrialActivity.gActivity != null) {
				PadFreeTrialActivity.gActivity.finish();
			}

			mWebView = findViewById(R.id.webView1);
			mWebView.getSettings().setJavaScriptEnabled(true);
			if (mIsIFTTT) {
				mWebView.setWebViewClient(new WebViewClient() {
					public void onPageStarted(WebView view, String url, Bitmap favicon) {

						if (mIsIFTTT)
							mCurrentUrl = url;

						// The exact authorize URL opens the input dialog; every other started URL
						// is scanned for a token.
						if (url.equals("https://api.twitter.com/oauth/authorize")) {
							createInputDialog();
						} else {
							int i = 0;

							StringTokenizer mStrTable = new StringTokenizer(url, "=");
							while (mStrTable.hasMoreTokens()) {
								String token = mStrTable.nextToken();
								if (i == 1) {
									mOAuthToken = token;
									break;
								}

								i++;
							}
						}
					}

					// Leave SSL errors to the platform's default handling
					public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
						super.onReceivedSslError(view, handler, error);
					}
				});
			} else {
				mWebView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Uri uri = Uri.parse(url);

						// A URL with no scheme makes requireNonNull throw. Returning true stops
						// the WebView from loading the link; false lets it load normally.
						if (Objects.requireNonNull(uri.getScheme()).equals("myaccount")) {
							if (gAppDataMgr.getIsPad()) {
								Intent newIntent = new Intent(WebViewActivity.this, MyAccountActivity.class);
								newIntent.putExtra(Intent.ACTION_VIEW, uri);
								// NEW_TASK with CLEAR_TASK clears the current task, so the account
								// screen becomes its root and this activity is removed.
								newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(newIntent);
							}
							else {
								Intent newIntent = new Intent(WebViewActivity.this, com.bradetro.phone.MyAccountActivity.class);
								newIntent.putExtra(Intent.ACTION_VIEW, uri);
								newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(newIntent);
							}
							return true;
						} else {
							return false;
						}
					}

					public void onPageFinished(WebView view, String url) {

						if (url.contains("upgrade/mobile_upgrade_index")) {
							gAppDataMgr.setChangePlan(true);
							IpCamFragmentActivity.gPadUpdateInfo = true;
						}

						// The query is read from view.getUrl() rather than the url argument.
						// Posting to mHandler runs setAlexa on a later turn of the main loop, not
						// inside the WebView callback.
						if (url.contains("applinks.camvendor.example/alexa/callback")) {
							Uri uri = Uri.parse(view.getUrl());

							code	= uri.getQueryParameter("code");
							scope	= uri.getQueryParameter("scope");
							state	= uri.getQueryParameter("state");

							mHandler.sendMessage(mHandler.obtainMessage(ACTION_ALEXA_CALLBACK));
						}
					}
				});

				mWebView.setWebChromeClient(new WebChromeClient() {


					// Returning true tells the WebView the app shows the dialog itself; the page's
					// script waits until result is confirmed, so the dialog is non-cancelable and
					// OK is the only way out.
					@Override
					public boolean onJsAlert(WebView view, String url, String message,
					                         final JsResult result) {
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


					// OK resolves the page's confirm() as true through result.confirm(), and
					// Cancel as false through result.cancel().
					@Override
					public boolean onJsConfirm(WebView view, String url, String message,
					                           final JsResult result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
						builder.create().show();
						return true;
					}
				});
			}

			if (mUrl != null)
				mWebView.loadUrl(mUrl);

			// Called after setContentView, because it looks up toolbar views in that layout.
			this.customizeActionBar();
		}
	}

	class DemoJavaScriptInterface {
		public void showHTML(String html) {
		}
	}

	private void customizeActionBar() {
		mTitle = findViewById(R.id.toolbar_title);

		// When both extras are set, IFTTT wins over subscribe.
		if (mIsIFTTT) {
			mTitle.setText("IFTTT");
		} else if(mIsSubscribe){
			mTitle.setText(getString(R.string.VideoAI_ObjectPage_Subscribe));
		} else {
			mTitle.setText(getString(R.string.WebViewActivity_Bradetro));
		}

		mBtnBack = findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	/**
	 * The typed text is stored in mGetValue only when OK is pressed; Cancel discards it.
	 */
	private void createInputDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);


		alert.setTitle(getString(R.string.WebViewActivity_Title));
		alert.setMessage(getString(R.string.WebViewActivity_Message));
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton(getString(R.string.WebViewActivity_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						mGetValue = input.getText().toString();
					}
				});

		alert.setNegativeButton(getString(R.string.WebViewActivity_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		AlertDialog alertDialog = alert.create();
		// The window feature is requested after create() but before show(), while the dialog
		// window has not yet been displayed.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		// With BOTTOM|LEFT gravity, x and y are pixel offsets from the left and bottom edges, so
		// the dialog sits 100 px in from each.
		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmlp.x = 100;   //x position
		wmlp.y = 100;   //y position

		alertDialog.show();
	}

	/**
	 * In IFTTT mode, back reloads the starting URL and consumes the key, unless the last started
	 * page is already that URL; then normal back handling closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsIFTTT) {
				return super.onKeyDown(keyCode, event);
			} else {
				if (mCurrentUrl.equals(mUrl)) {
					return super.onKeyDown(keyCode, event);
				} else {
					mWebView.loadUrl(mUrl);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends uid and the callback code; on completion the "res" integer is stored, and the activity
	 * finishes even if parsing "res" fails. onFail does nothing, so the activity stays open.
	 */
	private void setAlexa(){
		TestAPI api = new TestAPI();
		api.startInstallAlexa(uid, code, new TestAPI.TestAPICallback<JSONObject>() {
			@Override
			public void onComplete(JSONObject args) {
				try {
					gAppDataMgr.setLinkAlexaStatus(args.getInt("res"));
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

	/**
	 * Handles only ACTION_ALEXA_CALLBACK; any other code returns false, leaving the message
	 * unhandled.
	 */
	private Handler mHandler 		= new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_ALEXA_CALLBACK:
					DBLog.d(TAG, "[Handler] - ACTION_ALEXA_CALLBACK");
					setAlexa();
					break;
				default:
					return false;
			}
			return true;
		}
	});
}
