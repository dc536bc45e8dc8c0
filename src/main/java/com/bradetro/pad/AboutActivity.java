/*
 * Shows the About screen of the tablet UI: the app version, whether the version reported by the
 * application object is newer, links to the privacy page, terms page and support email, and a flow
 * that deletes the signed-in account. onCreate wires the views and computes the version status.
 * The delete flow runs in a dialog that re-logs in through TestAPI and calls deleteAccount only
 * when that login reports success. A Timer ticking once a second shares login flags and a list of
 * pending request IDs with the network callbacks under one lock, and cancels those requests once
 * the login wait passes 15 seconds. onResume creates the TestAPI instance that the dialog uses,
 * and onDestroy cancels whatever is still pending.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

	/**
	 * Log tag used by onResume.
	 */
	private String TAG = "AboutActivity";

	private TextView mTextView9;
	private TextView mTextView7;
	private TextView mTextView5;
	private TextView mTextView3;
	private TextView mTextView2;
	private TextView mTitle;
	private ImageButton mBtnBack;
	private Button mBtnUpdate;
	private String version_server_string;
	MyBradeTroGlobalVariable gAppDataMgr;

	private TestAPI testAPI;
	/**
	 * Time of the last onPause in seconds since the epoch; 0 means there is no pause to check in
	 * onResume.
	 */
	private long mPausedTime = 0;
	private ConstraintLayout mLayoutDelete;

	/**
	 * Reused iterator so that cancelled task IDs can be removed from the list while walking it;
	 * only used while holding mLock.
	 */
	private Iterator<UUID> mHttpTaskIDIter;
	/**
	 * IDs of requests started by the delete flow, cancelled and removed by the timer on timeout or
	 * by onDestroy.
	 */
	private ArrayList<UUID> mHttpTaskIDList;
	private Timer mCheckLoginStatusTimer;
	private TimerTask mCheckLoginStatusTask;
	/**
	 * The three login flags describe the re-login before deletion: canceled is set by the timer,
	 * succeed by the login callback, and logining is true from the Delete click until either of
	 * them settles it.
	 */
	private boolean mIsLoginCanceled = false;
	private boolean mIsLoginSucceed = false;
	private boolean mIsLogining = false;
	/**
	 * Milliseconds counted by the timer since the current login started, reset to 0 on each Delete
	 * click and capped at mCheckLoginMaxWaitTime.
	 */
	private long mCurrentLoginTime = 0;
	private long mCheckLoginIntervalTime = 1000;
	private long mCheckLoginMaxWaitTime = 15000;

	/**
	 * Guards the login flags, mCurrentLoginTime and mHttpTaskIDList, which the UI thread, the
	 * timer thread and the network callbacks all touch.
	 */
	private final Object mLock = new Object();

	/**
	 * Two-to-five letter code placed in the privacy and terms page paths.
	 */
	private String mLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_activity_about);

		gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

		// Without a user ID the screen cannot work, so it returns to IndexActivity, clearing
		// activities above it, and stops before any view or the timer is set up; onDestroy's null
		// checks cover this early return.
		if (gAppDataMgr.getMyUid() == null) {
			Intent intent = new Intent(this, IndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// Resets the static pause time kept by MainFragmentActivity on entry to this screen.
		MainFragmentActivity.mPadPausedTime = 0;

        mTextView5 = (TextView) findViewById(R.id.textView5);
        mTextView7 = (TextView) findViewById(R.id.textView7);
        mTextView2 = (TextView) findViewById(R.id.textView2);
        // The version text is appended to whatever label the layout already holds.
        mTextView2.append("9.1.0.14");
        mTextView3 = (TextView) findViewById(R.id.textView3);
        // Hidden until checkVersion fills in the version status.
        mTextView3.setVisibility(View.INVISIBLE);
        mTextView9 = (TextView) findViewById(R.id.textView9);
        mBtnUpdate = (Button) findViewById(R.id.about_page_btn_update);
        mLayoutDelete = findViewById(R.id.about_page_layout_delete);

		// Maps the device language to the code used in the web page paths, for example "zh"
		// becomes "tc", "ja" becomes "jp" and "iw" becomes "il"; any language not listed falls
		// back to "en". The checks use contains and run in this order, so the first match wins.
		mLanguage = Locale.getDefault().getLanguage();
		if(mLanguage.toLowerCase().contains("cs")){
			mLanguage = "cz";
		}else if(mLanguage.toLowerCase().contains("da")){
			mLanguage = "dk";
		}else if(mLanguage.toLowerCase().contains("ja")){
			mLanguage = "jp";
		}else if(mLanguage.toLowerCase().contains("zh")){
			mLanguage = "tc";
		}else if(mLanguage.toLowerCase().contains("de")){
			mLanguage = "de";
		}else if(mLanguage.toLowerCase().contains("es")){
			mLanguage = "es-eu";
		}else if(mLanguage.toLowerCase().contains("fi")){
			mLanguage = "fi";
		}else if(mLanguage.toLowerCase().contains("fr")){
			mLanguage = "fr";
		}else if(mLanguage.toLowerCase().contains("it")){
			mLanguage = "it";
		}else if(mLanguage.toLowerCase().contains("iw")){
			mLanguage = "il";
		}else if(mLanguage.toLowerCase().contains("ko")){
			mLanguage = "kr";
		}else if(mLanguage.toLowerCase().contains("nl")){
			mLanguage = "nl";
		}else if(mLanguage.toLowerCase().contains("pt")){
			mLanguage = "pt";
		}else if(mLanguage.toLowerCase().contains("ru")){
			mLanguage = "ru";
		}else if(mLanguage.toLowerCase().contains("sr")){
			mLanguage = "rs";
		}else if(mLanguage.toLowerCase().contains("sv")){
			mLanguage = "se";
		}else if(mLanguage.toLowerCase().contains("tr")){
			mLanguage = "tr";
		}else{
			mLanguage = "en";
		}

        customizeActionBar();
        setClickListener();

        int version_app_first_dotIndex = "9.1.0.14".indexOf(".", 2);
        int version_app_second_dotIndex = "9.1.0.14".indexOf(".", version_app_first_dotIndex + 1);
        String version_app_string_midval1 = "9.1.0.14".substring(2, version_app_first_dotIndex);
        String version_app_string_midval2 = "9.1.0.14".substring(version_app_first_dotIndex + 1, version_app_second_dotIndex);
        String version_app_string_midval3 = "9.1.0.14".substring(version_app_second_dotIndex + 1, 8);

        // The leading part is a single digit, so it is parsed directly rather than cut out of the
        // string.
        int app_value_0 = Integer.parseInt("9");
        int app_value_1 = Integer.parseInt(version_app_string_midval1);
        int app_value_2 = Integer.parseInt(version_app_string_midval2);
        int app_value_3 = Integer.parseInt(version_app_string_midval3);

        int version_server_first_dotIndex;
        int version_server_second_dotIndex;
        int version_server_third_dotIndex;
        // The reported version must be four dot-separated integers; each dot is searched after the
        // previous one, and the last part runs to the end of the string, so it may have any
        // length.
        version_server_string=gAppDataMgr.getAppVersion();

        version_server_first_dotIndex = version_server_string.indexOf(".");
        version_server_second_dotIndex = version_server_string.indexOf(".", version_server_first_dotIndex + 1);
        version_server_third_dotIndex = version_server_string.indexOf(".", version_server_second_dotIndex + 1);

        String version_server_midval0 = version_server_string.substring(0, version_server_first_dotIndex);
        String version_server_midval1 = version_server_string.substring(version_server_first_dotIndex + 1, version_server_second_dotIndex);
        String version_server_midval2 = version_server_string.substring(version_server_second_dotIndex + 1, version_server_third_dotIndex);
        String version_server_midval3 = version_server_string.substring(version_server_third_dotIndex + 1, version_server_string.length());

        int server_value_0 = Integer.parseInt(version_server_midval0);
        int server_value_1 = Integer.parseInt(version_server_midval1);
        int server_value_2 = Integer.parseInt(version_server_midval2);
        int server_value_3 = Integer.parseInt(version_server_midval3);

		if (server_value_0 != app_value_0) { // 0
			if (server_value_0 > app_value_0) {
				checkVersion(true);
			} else {
				checkVersion(false);
			}
        } else if (server_value_1 != app_value_1) { // 1
			if (server_value_1 > app_value_1) {
				checkVersion(true);
			} else {
				checkVersion(false);
			}
        } else if (server_value_2 != app_value_2) { // 2
            if (server_value_2 > app_value_2) {
				checkVersion(true);
            } else {
				checkVersion(false);
            }
        } else {
            if (server_value_3 > app_value_3) {
            	checkVersion(true);
            } else {
            	checkVersion(false);
            }
        }

        //delete account
		mLayoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog();
			}
		});

		// The list and timer are created on every onCreate that gets past the user check, and the
		// timer runs for the whole life of the activity, not only while a login is pending.
		mHttpTaskIDList = new ArrayList<>();
		mCheckLoginStatusTimer = new Timer();
		mCheckLoginStatusTask = new TimerTask() {

			@Override
			public void run() {

				// cancel pending requests once the login wait time has run out
				synchronized (mLock) {
					// The counter keeps rising while no login is pending and is zeroed on each
					// Delete click. After it reaches 15000, which takes 15 ticks, a login still
					// pending, not succeeded and not already canceled is marked canceled and every
					// tracked request is cancelled and dropped.
					if (mCurrentLoginTime < mCheckLoginMaxWaitTime) {
						mCurrentLoginTime += mCheckLoginIntervalTime;
					} else if (!mIsLoginSucceed && !mIsLoginCanceled && mIsLogining) {
						mIsLoginCanceled = true;
						mIsLogining = false;
						mHttpTaskIDIter = mHttpTaskIDList.iterator();
						while (mHttpTaskIDIter.hasNext()) {
							AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
							mHttpTaskIDIter.remove();
						}
					}
				}
			}
		};
		// First tick after 500 ms, then one every mCheckLoginIntervalTime (1000 ms).
		mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask, 500, mCheckLoginIntervalTime);
	}


    /**
     * Sets the toolbar title text and makes the toolbar back button behave like the system back
     * key.
     */
    private void customizeActionBar() {
        // let the textview in toolbar to become the TITTLE
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.AboutPage_About));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onBackPressed();
                                        }
                                    }
        );
    }

	/**
	 * Attaches the link handlers. The privacy and terms pages both go to WebViewActivity with a
	 * path built from mLanguage, but only the terms page passes the fromSignUp extra, through
	 * callWebPageActivity.
	 */
	private void setClickListener() {

        mTextView5.setOnClickListener(new View.OnClickListener() {

            //privacy
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this,
                        WebViewActivity.class);
                intent.putExtra("url", "http://m.vendor.example/" + mLanguage + "/privacy.html");
                startActivity(intent);
            }
        });

        mTextView7.setOnClickListener(new View.OnClickListener() {

            // contact us
            @Override
            public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email;
				// the subject and body are fixed texts.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.fromParts("mailto", "support@vendor.example", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "title");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "content");
				startActivity(Intent.createChooser(emailIntent, null));
			}
        });
        mTextView9.setOnClickListener(new View.OnClickListener() {

            // terms
            @Override
            public void onClick(View v) {
				String terms = "http://m.vendor.example/" + mLanguage + "/terms.html";
                callWebPageActivity(terms);
            }
        });

		mBtnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				// Opens the store app page for this package through the market scheme; if no app
				// handles that scheme, the same listing opens in a browser instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
    }

    /**
     * Opens WebViewActivity on strUrl with the fromSignUp extra set to true.
     */
    private void callWebPageActivity(String strUrl) {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtra("url", strUrl);
        intent.putExtra("fromSignUp", true);
        startActivity(intent);
    }
	/**
	 * Shows the version status line and shows the update button only when a newer version exists,
	 * hiding it otherwise.
	 */
	private void checkVersion(boolean is_update) {
		mTextView3.setVisibility(View.VISIBLE);

		if (is_update) {
			mTextView3.setText(R.string.About_latest_have_newer_version);
			mBtnUpdate.setVisibility(View.VISIBLE);
		} else {
			mTextView3.setText(R.string.About_latest_version);
			mBtnUpdate.setVisibility(View.INVISIBLE);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
		Log.e(TAG, "onResume");

        // Pause time is kept in whole seconds. If the screen was paused for an hour (3600 s) or
        // longer, it goes back to IndexActivity and finishes; a shorter pause just clears the
        // stored time.
        long nowTime = Calendar.getInstance().getTimeInMillis()/1000;
        if(mPausedTime > 0) {
            if((nowTime - mPausedTime) >= 3600) {
                //goBack to IndexActivity
                Intent intent = new Intent(this,IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
				finish();
            }else{
                mPausedTime = 0;
            }
        }
		// A new TestAPI is made on each resume, and the delete dialog relies on it, so the dialog
		// works only after onResume has run.
		testAPI = new TestAPI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
	}

	@Override
	public void onDestroy() {
		// The list is null when onCreate returned early for a missing user. Pending requests are
		// cancelled under the lock so that the timer cannot walk the list at the same moment.
		if (mHttpTaskIDList != null) {
			synchronized (mLock) {
				mHttpTaskIDIter = mHttpTaskIDList.iterator();
				while (mHttpTaskIDIter.hasNext()) {
					AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
					mHttpTaskIDIter.remove();
				}
			}
		}

		// Stopping the timer ends the periodic checks; the task is also cancelled and both
		// references dropped.
		if (mCheckLoginStatusTimer != null) {
			mCheckLoginStatusTimer.cancel();
			mCheckLoginStatusTimer = null;
		}

		if (mCheckLoginStatusTask != null) {
			mCheckLoginStatusTask.cancel();
			mCheckLoginStatusTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds the delete-account dialog: a password field, a confirm toggle, Cancel and Delete.
	 * Delete is enabled only when the toggle is on and the field is not empty. Pressing it checks
	 * the typed text against the stored password and, if they match, logs in again and then asks
	 * the server to delete the account.
	 */
	private void showDeleteDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = getLayoutInflater().inflate(R.layout.dialog_delete_account, null);
		final AlertDialog dialog = builder.create();
		// Keeps the soft keyboard from opening by itself when the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.setView(view, 0, 0, 0, 0);
		// Only Cancel or a finished request closes the dialog; touching outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		EditText mEdit = (EditText)  view.findViewById(R.id.edit_password);
		final TextView mTextMatch = (TextView)  view.findViewById(R.id.text_password_match);
		final ImageButton mBtnCheck = (ImageButton) view.findViewById(R.id.btn_check);
		final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		final Button mBtnDelete = (Button) view.findViewById(R.id.btn_delete);

		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The same two conditions are checked here and in the toggle handler, so the
				// Delete button state is right whichever the user changes last.
				if (s.length() > 0 && mBtnCheck.isActivated()) {
					mBtnDelete.setEnabled(true);
				} else {
					mBtnDelete.setEnabled(false);
				}
			}
		});

		// The check button's activated state acts as the confirm checkbox and starts off.
		mBtnCheck.setActivated(false);
		mBtnCheck .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBtnCheck.setActivated(!mBtnCheck.isActivated());
				if (mBtnCheck.isActivated() && mEdit.getText().length() > 0) {
					mBtnDelete.setEnabled(true);
				} else {
					mBtnDelete.setEnabled(false);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears any earlier mismatch styling before checking again.
				mTextMatch.setVisibility(View.GONE);
				mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_gray));
				mEdit.setTextColor(getResources().getColor(R.color.text_default));

				if (mBtnCheck.isActivated() && mEdit.getText().length() != 0) {
					String email = gAppDataMgr.getMyEmail();
					String regId = gAppDataMgr.getMyRegId();
					String password = gAppDataMgr.getMyPassword();
					String locale = gAppDataMgr.getLanguage();
					// Reads a stored hash string, defaulting to empty, that is passed to the login
					// call.
					SharedPreferences prefs2 = getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
					String md5Str = prefs2.getString("md5", "");

					// A mismatch shows the error text, turns the field red and disables Delete
					// until the field or toggle changes again.
					if (!mEdit.getText().toString().equals(password)) {
						mTextMatch.setVisibility(View.VISIBLE);
						mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_red));
						mEdit.setTextColor(getResources().getColor(R.color.holo_red));
						mBtnDelete.setEnabled(false);
						return;
					}

					// Starts a new login wait: the timer counts from 0 again and will cancel this
					// request if no answer arrives within 15000 ms.
					synchronized (mLock) {
						mIsLogining = true;
						mIsLoginCanceled = false;
						mIsLoginSucceed = false;
						mCurrentLoginTime = 0;
					}
					WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
					String android_id = DeviceIdUtil.getDeviceId(AboutActivity.this);
					UUID tempTaskID = testAPI.login(email, regId, password, wifiInfo.getMacAddress(), locale, android_id, md5Str,
							new TestAPI.TestAPICancelCallback<JSONObject>() {
						@Override
						public void onComplete(JSONObject response) {
							// A null response leaves the dialog open and the flags as they were.
							if (response == null)
								return;

							// A "result" of 0 means the outcome is taken from "errcode", so that
							// value must be 0 to count as success; any other "result" counts as
							// success. A missing field leaves -1, which counts as failure.
							int result = -1;
							try {
								if (response.getInt("result") == 0) {
									result = response.getInt("errcode");
								} else {
									result = 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							synchronized (mLock) {
								// Once the timer has cancelled this login, a late answer is
								// ignored and the dialog stays open.
								if (mIsLoginCanceled) {
									return;
								}
								if (result == 0) {
									mIsLoginSucceed = true;
								}
								mIsLogining = false;
							}

							if (result == 0) {
								testAPI.deleteAccount(new TestAPI.TestAPICallback1<JSONObject>() {
									@Override
									public void onFail(String message) {

										dialog.dismiss();
										Toast toast = new Toast(AboutActivity.this);
										LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										View layout = inflater.inflate(R.layout.custom_toast, null);
										TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
										text.setText(getText(R.string.Toast_message_Error));
										toast.setView(layout);
										toast.show();
									}

									@Override
									public void onComplete(JSONObject response) {

										if (response != null) {
											// A "res" of 1 means the account was deleted. The
											// saved credentials are then cleared in both
											// preference stores, a success toast is shown, sign-up
											// opens, and this activity and the ones tracked by the
											// application object are closed.
											if (response.optInt("res") == 1) {
												// Save logout mode
												dialog.dismiss();
												SharedPreferences perfs = getSharedPreferences("Logout", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = perfs.edit();
												editor.putBoolean("logout", true);
												editor.remove("account");
												editor.remove("password");
												editor.remove("hash");
												editor.remove("hash_fcm");
												editor.apply();
												LoginSharedPreferences.init(AboutActivity.this);
												LoginSharedPreferences.editString("account", "");
												LoginSharedPreferences.editString("password", "");
												LoginSharedPreferences.editString("hash", "");
												LoginSharedPreferences.editString("hash_fcm", "");

												Toast toast = new Toast(AboutActivity.this);
												LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												View layout = inflater.inflate(R.layout.custom_toast, null);
												TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
												text.setText(getText(R.string.Dialog_Delete_Success));
												toast.setView(layout);
												toast.show();

												Intent intent = new Intent(AboutActivity.this, SignUpActivity.class);
												startActivity(intent);
												finish();
												MyBradeTroGlobalVariable.closeActivity();
											} else {
												// Any other "res" closes the delete dialog and shows
												// a failure alert with a single OK button.
												AlertDialog alertDialog = new AlertDialog.Builder(AboutActivity.this).create();
												alertDialog.setMessage(getString(R.string.Dialog_Delete_Failed));
												alertDialog.setCanceledOnTouchOutside(false);
												alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
															}
														});
												dialog.dismiss();
												alertDialog.show();
											}
										} else {
											//cancel dialog
											dialog.dismiss();
										}
									}
								});
							} else {//login fail() network or unexpected error
								//cancel dialog
								dialog.dismiss();
							}
						}

						@Override
						public void onFail(boolean isCancelled) {
							//cancel dialog
							dialog.dismiss();
							Toast toast = new Toast(AboutActivity.this);
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(R.layout.custom_toast, null);
							TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
							text.setText(getText(R.string.Toast_message_Error));
							toast.setView(layout);
							toast.show();
						}

					});
					// The ID is added only when login returns one, so the timer and onDestroy can
					// cancel the request.
					if (tempTaskID != null) {
						synchronized (mLock) {
							mHttpTaskIDList.add(tempTaskID);
						}
					}
				}
			}
		});

		// A transparent window background lets the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The width comes from the screen height with integer division: for a height of 1080, 1080
		// / 2 = 540, / 3 = 180, × 4 = 720 pixels.
		int w = (metrics.heightPixels / 2 / 3) * 4;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copies the window's current attributes so that only the width, height and gravity are
		// changed.
		params.copyFrom(window.getAttributes());
		params.width = w;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
