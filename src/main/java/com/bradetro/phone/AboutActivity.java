/*
 * Shows the About screen: the app version, whether a newer version is available, links to privacy,
 * terms, support mail and the store, and an account-deletion dialog. onCreate first redirects to
 * IndexActivity when no user id is set, then compares the hard-coded client version with the
 * version held by the global app object and shows the result through checkVersion. Deletion
 * re-logs in with the stored credentials through TestAPI and, only when that login succeeds, calls
 * deleteAccount. A background Timer and the UI callbacks share the login flags, the elapsed
 * counter and the pending request ids under mLock, so a login that runs too long is cancelled.
 * onPause and onResume together send the user back to IndexActivity after an hour in the
 * background.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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
    private String TAG = "AboutActivity";

    private TextView mTitle;
    private TextView mTextView2, mTextView3, mTextView5, mTextView7, mTextView9;
    private Button mBtnUpdate;
    private ConstraintLayout mLayoutDelete;
    private ImageButton mBtnBack;
    /**
     * Wall-clock seconds recorded in onPause; 0 means no pause is pending, so onResume skips the
     * timeout check.
     */
    private long mPausedTime = 0;
    private TestAPI testAPI;
    private String mLanguage;
    MyBradeTroGlobalVariable gAppDataMgr;
    private String version_server_string;
    private Timer mCheckLoginStatusTimer;
    private boolean mIsLoginCanceled = false;
    private boolean mIsLoginSucceed = false;
    private boolean mIsLogining = false;
    /**
     * Ids of HTTP requests started from this screen, kept so the timer or onDestroy can cancel
     * them through AsyncTaskManager.
     */
    private ArrayList<UUID> mHttpTaskIDList;
    private TimerTask mCheckLoginStatusTask;
    /**
     * Milliseconds counted by the timer since the last login started; it grows by
     * mCheckLoginIntervalTime per tick up to mCheckLoginMaxWaitTime.
     */
    private long mCurrentLoginTime = 0;
    /**
     * With the 15000 ms limit below, the timer needs 15 ticks of 1000 ms after a reset before it
     * cancels a running login.
     */
    private long mCheckLoginIntervalTime = 1000;
    private long mCheckLoginMaxWaitTime = 15000;
    /**
     * Guards the login flags, mCurrentLoginTime, mHttpTaskIDList and mHttpTaskIDIter, which the
     * Timer thread and the UI thread both touch.
     */
    private final Object mLock = new Object();
    private Iterator<UUID> mHttpTaskIDIter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);

        // The application object is cast to the app's global state class; it supplies the user id,
        // credentials, language and server version used below.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a logged-in user id nothing here can work, so the screen returns to
        // IndexActivity, clears the activities above it, and stops before any view is set up.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(AboutActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Resets the pause timestamp kept as a static field on MainFragmentActivity.
        MainFragmentActivity.mPausedTime = 0;

        mTextView5 = findViewById(R.id.textView5);
        mTextView7 = findViewById(R.id.textView7);
        mTextView2 = findViewById(R.id.textView2);
        mTextView2.append("9.1.0.14");//version name
        mTextView3 = findViewById(R.id.textView3);
        // Stays hidden until checkVersion fills it with the comparison result a few lines later.
        mTextView3.setVisibility(View.INVISIBLE);
        mTextView9= findViewById(R.id.textView9);
        mBtnUpdate = findViewById(R.id.about_page_btn_update);
        mLayoutDelete = findViewById(R.id.about_page_layout_delete);

        // Maps the device language to the path segment used in the privacy and terms URLs; for
        // example "zh" becomes "tc", "ja" becomes "jp", and any unlisted language falls back to
        // "en".
        mLanguage = Locale.getDefault().getLanguage();

        // Matching uses contains on the lowercased code and the branches are tried in order, so
        // the first listed code found in the language string wins.
        if(mLanguage.toLowerCase().contains("cs"))
            mLanguage = "cz";
        else if(mLanguage.toLowerCase().contains("da"))
            mLanguage = "dk";
        else if(mLanguage.toLowerCase().contains("ja"))
            mLanguage = "jp";
        else if(mLanguage.toLowerCase().contains("zh"))
            mLanguage = "tc";
        else if(mLanguage.toLowerCase().contains("de"))
            mLanguage = "de";
        else if(mLanguage.toLowerCase().contains("es"))
            mLanguage = "es-eu";
        else if(mLanguage.toLowerCase().contains("fi"))
            mLanguage = "fi";
        else if(mLanguage.toLowerCase().contains("fr"))
            mLanguage = "fr";
        else if(mLanguage.toLowerCase().contains("it"))
            mLanguage = "it";
        else if(mLanguage.toLowerCase().contains("iw"))
            mLanguage = "il";
        else if(mLanguage.toLowerCase().contains("ko"))
            mLanguage = "kr";
        else if(mLanguage.toLowerCase().contains("nl"))
            mLanguage = "nl";
        else if(mLanguage.toLowerCase().contains("pt"))
            mLanguage = "pt";
        else if(mLanguage.toLowerCase().contains("ru"))
            mLanguage = "ru";
        else if(mLanguage.toLowerCase().contains("sr"))
            mLanguage = "rs";
        else if(mLanguage.toLowerCase().contains("sv"))
            mLanguage = "se";
        else if(mLanguage.toLowerCase().contains("tr"))
            mLanguage = "tr";
        else
            mLanguage = "en";

        customizeActionBar();
        setClickListener();
        String version_client_string = "9.1.0.14";

        int index_client_1 = version_client_string.indexOf(".", 2);
        int index_client_2 = version_client_string.indexOf(".", index_client_1 + 1);
        String first = "9";
        String middle_client = version_client_string.substring(2, index_client_1);
        String end_client = version_client_string.substring(index_client_1 + 1, index_client_2);
        // End index 8 is the length of the eight-character client string, so the build takes its
        // last two characters.
        String client_build = version_client_string.substring(index_client_2 + 1, 8);

        int client_1 = Integer.parseInt(first);
        int client_2 = Integer.parseInt(middle_client);
        int client_3 = Integer.parseInt(end_client);
        int client_4 = Integer.parseInt(client_build);

        this.version_server_string = gAppDataMgr.getAppVersion();

        int index_server_1 = this.version_server_string.indexOf(".");
        int index_server_2 = this.version_server_string.indexOf(".",index_server_1 + 1);
        int index_server_3 = this.version_server_string.indexOf(".",index_server_2 + 1);
        String server_first = this.version_server_string.substring(0,index_server_1);
        String server_middle = this.version_server_string.substring(index_server_1 + 1, index_server_2);
        String server_end = this.version_server_string.substring(index_server_2 + 1,index_server_3);
        String server_build = this.version_server_string.substring(index_server_3 + 1, this.version_server_string.length());

        int server_1 = Integer.parseInt(server_first);
        int server_2 = Integer.parseInt(server_middle);
        int server_3 = Integer.parseInt(server_end);
        int server_4 = Integer.parseInt(server_build);

        if(server_1 == client_1){
            if(server_2 == client_2){
                if(server_3 == client_3){
                    if(server_4 > client_4)
                        checkVersion(true);
                    else
                        checkVersion(false);
                }
                else if(server_3 > client_3)
                    checkVersion(true);
                else
                    checkVersion(false);
            }
            else if(server_2 > client_2)
                checkVersion(true);
            else
                checkVersion(false);
        }
        else if(server_1 > client_1)
            checkVersion(true);
        else
            checkVersion(false);

        mLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // Created before the timer starts, so the timer task and onDestroy never see a null list.
        mHttpTaskIDList = new ArrayList<>();

        //creat a timer for check login status
        mCheckLoginStatusTimer = new Timer();
        // Runs on the Timer's own thread, not the UI thread, so every read and write of shared
        // state happens inside mLock.
        mCheckLoginStatusTask = new TimerTask() {
            @Override
            public void run() {

                synchronized (mLock){

                    // Before any login this counter still climbs to the limit and then stays
                    // there; the else branch does nothing while mIsLogining is false.
                    if(mCurrentLoginTime < mCheckLoginMaxWaitTime)
                        mCurrentLoginTime += mCheckLoginIntervalTime;
                    else{
                        // Only a login still in flight, neither successful nor already cancelled,
                        // is timed out; marking it cancelled makes its later onComplete return
                        // without deleting.
                        if(!mIsLoginSucceed && !mIsLoginCanceled){
                            if(mIsLogining){
                                mIsLoginCanceled = true;
                                mIsLogining = false;

                                //cancel all http task and clear memory
                                mHttpTaskIDIter = mHttpTaskIDList.iterator();
                                while(mHttpTaskIDIter.hasNext()) {
                                    AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                                    mHttpTaskIDIter.remove();
                                }
                            }
                        }
                    }
                }
            }
        };
        // First tick after 500 ms, then one tick every mCheckLoginIntervalTime milliseconds.
        mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask,500,mCheckLoginIntervalTime);
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(this.getResources().getString(R.string.AboutPage_About));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back arrow through onBackPressed, so it behaves like the
                // system back key.
                onBackPressed();
            }
        });
    }

    private void setClickListener() {

        mTextView5.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                // Privacy page opens in the app's WebViewActivity, with the mapped language code
                // as the path segment.
                intent.putExtra("url", "http://m.vendor.example/" + mLanguage + "/privacy.html");
                startActivity(intent);
			}
        });

        mTextView7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // The mailto URI fixes the recipient, and the chooser lets the user pick a mail
                // app.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@vendor.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "title");
                intent.putExtra(Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(intent, null));
            }
        });

        mTextView9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //go to terms sites.
                String url = "http://m.vendor.example/" + mLanguage + "/terms.html";
                // Terms open through callWebPageActivity, which adds the fromSignUp extra; the
                // privacy link above does not add it.
                callWebPageActivity(url);
            }
        });

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();

                // Tries a market URI for this package first; if no app can handle it, the
                // ActivityNotFoundException falls back to the store's web page in a browser.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
            }
        });
    }

    /**
     * Opens WebViewActivity with the given URL and fromSignUp set to true.
     */
    private void callWebPageActivity(String url) {
        Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fromSignUp", true);
        startActivity(intent);
    }

    /**
     * Always makes the status text visible and shows the update button only when isNew is true;
     * INVISIBLE keeps the button's space in the layout.
     */
    private void checkVersion(boolean isNew){
        mTextView3.setVisibility(View.VISIBLE);
        if(isNew){
            mTextView3.setText(R.string.About_latest_have_newer_version);
            mBtnUpdate.setVisibility(View.VISIBLE);
        }else{
            mTextView3.setText(R.string.About_latest_version);
            mBtnUpdate.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        // Converts to whole seconds so the value compares with mPausedTime, which onPause stores
        // in seconds.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        long seconds = timeInMillis / 1000;

        if(mPausedTime > 0) {
            // 3600 seconds or more since the last pause sends the user back to IndexActivity; a
            // shorter gap clears the timestamp so it is not checked again.
            if(seconds - mPausedTime >= 60 * 60) { //elapsed >= 1 hour

                Intent intent = new Intent(AboutActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
                mPausedTime = 0;
        }

        // A new TestAPI is made on every resume; the delete dialog uses it, and it can only open
        // while the activity is resumed.
        testAPI = new TestAPI();
    }

    private void showRateAppFallbackDialog(){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle("1")
                .setMessage("2")
                .setPositiveButton("3", (dialog, which) -> {
                })
                .setNegativeButton("4", (dialog, which) -> {
                })
                .setNeutralButton("5", (dialog, which) -> {
                })
                .setOnDismissListener(dialog -> {

                });
        builder.show();
        Log.e(TAG, "ReviewManager 3");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Stored as epoch seconds, matching the comparison in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis();
        mPausedTime /= 1000;
    }

    @Override
    public void onDestroy() {

        // Null when onCreate returned early for a missing user id, so the cancel loop is skipped
        // in that case.
        if(mHttpTaskIDList != null) {
            synchronized (mLock){
                mHttpTaskIDIter = mHttpTaskIDList.iterator();
                while(mHttpTaskIDIter.hasNext()) {
                    AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                    mHttpTaskIDIter.remove();
                }
            }
        }
        //cancel check login status timer
        if(mCheckLoginStatusTimer != null){
            // Cancelling the timer stops future ticks; the task is also cancelled and both
            // references are dropped.
            mCheckLoginStatusTimer.cancel();
            mCheckLoginStatusTimer = null;
        }
        if(mCheckLoginStatusTask != null) {
            mCheckLoginStatusTask.cancel();
            mCheckLoginStatusTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super makes sure the screen closes even if the back handling does something
        // else.
        finish();
    }

    private void showDeleteDialog() {
        // Locks the screen to the natural orientation while the dialog is open, keeping a rotation
        // from rebuilding the activity underneath it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_delete_account, null);

        // The custom layout is set on the created dialog with zero spacing, so it fills the dialog
        // window with no default padding.
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Only the Cancel button or the outcome of a delete request closes the dialog.
        dialog.setCanceledOnTouchOutside(false);

        EditText mEdit = (EditText) dialogLayout.findViewById(R.id.edit_password);
        TextView mTextMatch = (TextView) dialogLayout.findViewById(R.id.text_password_match);
        ImageButton mBtnCheck = (ImageButton) dialogLayout.findViewById(R.id.btn_check);
        Button btnCancel = (Button)dialogLayout.findViewById(R.id.btn_cancel);
        Button mBtnDelete = (Button) dialogLayout.findViewById(R.id.btn_delete);

        mEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            // Delete is enabled only while the confirm toggle is active and the password field is
            // not empty; the toggle listener below applies the same rule.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    if(mBtnCheck.isActivated())
                        mBtnDelete.setEnabled(true);
                    else
                        mBtnDelete.setEnabled(false);
                }
                else
                    mBtnDelete.setEnabled(false);
            }
        });

        mBtnCheck.setActivated(false);
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the activated state, then checks the same two conditions, so the order
                // of typing and ticking does not matter.
                mBtnCheck.setActivated(!mBtnCheck.isActivated());

                if(mBtnCheck.isActivated() && mEdit.getText().length() > 0)
                    mBtnDelete.setEnabled(true);
                else
                    mBtnDelete.setEnabled(false);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears any red mismatch styling from the previous attempt before checking again.
                mTextMatch.setVisibility(View.GONE);
                mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_gray));
                mEdit.setTextColor(getResources().getColor(R.color.text_default));

                // These guards repeat the enable rule in case a click arrives while the conditions
                // no longer hold.
                if(!mBtnCheck.isActivated())
                    return;

                if(mEdit.getText().length() == 0)
                    return;

                String account = gAppDataMgr.getMyEmail();
                String hash = gAppDataMgr.getMyRegId();
                String pwd = gAppDataMgr.getMyPassword();
                String language = gAppDataMgr.getLanguage();
                SharedPreferences timeZoneLoginShared = getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
                // Empty string when no md5 value has been saved in the TimeZone preferences.
                String md5 = timeZoneLoginShared.getString("md5", "");

                // The typed text must equal the stored password exactly; otherwise the mismatch
                // message and red styling appear and Delete stays disabled until the input or the
                // toggle changes.
                if(!mEdit.getText().toString().equals(pwd)){
                    mTextMatch.setVisibility(View.VISIBLE);
                    mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_red));
                    mEdit.setTextColor(getResources().getColor(R.color.holo_red));
                    mBtnDelete.setEnabled(false);
                    return;
                }

                WifiManager wifiMan = (WifiManager) AboutActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                String str_mac = wifiInf.getMacAddress();

                String deviceId = DeviceIdUtil.getDeviceId(AboutActivity.this);
                // Starts a new timeout window: the timer counts up from 0 again and cancels this
                // login after about 15 seconds unless a result clears mIsLogining first.
                synchronized (mLock){
                    mIsLogining = true;
                    mIsLoginCanceled = false;
                    mIsLoginSucceed = false;
                    mCurrentLoginTime = 0;
                }
                // The login must succeed before deletion; onComplete runs the delete only when the
                // login error code is 0.
                UUID id = testAPI.login(account, hash, pwd, str_mac, language, deviceId, md5, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        if(jsonObject == null)
                            return;
                        int loginErrorCode = 0;

                        try {
                            // A result of 0 means failure and the error code is read from errcode;
                            // any other result leaves the code at 0, and a parse error sets it to
                            // -1.
                            int result = jsonObject.getInt("result");

                            if (result == 0) {
                                loginErrorCode = jsonObject.getInt("errcode");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginErrorCode = -1;
                        }

                        synchronized (mLock){
                            // A login the timer has already cancelled is ignored, so a late reply
                            // cannot start the deletion.
                            if(mIsLoginCanceled)
                                return;
                            if(loginErrorCode == 0)
                                mIsLoginSucceed = true;
                            mIsLogining = false;
                        }

                        if(loginErrorCode == 0){

                            testAPI.deleteAccount(new TestAPI.TestAPICallback1<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if(result != null) {
                                        int res = result.optInt("res");
                                        // On success, the logout flag is set and the saved
                                        // credentials are removed from both preference stores, so
                                        // the app cannot log in with the deleted account.
                                        if(res == 1) { //刪除成功
                                            dialog.dismiss();
                                            SharedPreferences mAutoLogout = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor  = mAutoLogout.edit();
                                            editor.putBoolean("logout",true);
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

                                            Toast toast=new Toast(AboutActivity.this);
                                            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View toastView = inflater.inflate(R.layout.custom_toast,null);
                                            TextView textView = (TextView) toastView.findViewById(R.id.custom_toast_text);
                                            textView.setText(getText(R.string.Dialog_Delete_Success));
                                            toast.setView(toastView);
                                            toast.show();

                                            // Goes to SignUpActivity and finishes this screen;
                                            // closeActivity on the global object is called
                                            // afterwards.
                                            Intent intent = new Intent(AboutActivity.this, SignUpActivity.class);
                                            startActivity(intent);
                                            finish();
                                            MyBradeTroGlobalVariable.closeActivity();
                                        }
                                        else {//刪除失敗
                                            AlertDialog deleteFailDialog = new AlertDialog.Builder(AboutActivity.this).create();
                                            deleteFailDialog.setMessage(getString(R.string.Dialog_Delete_Failed));
                                            deleteFailDialog.setCanceledOnTouchOutside(false);
                                            deleteFailDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            // The delete dialog closes first, and the failure
                                            // alert is then shown on its own.
                                            dialog.dismiss();
                                            deleteFailDialog.show();
                                        }

                                    }else{ //網路異常
                                        // A null result closes the dialog with no message, while
                                        // onFail below also shows an error toast.
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    dialog.dismiss();
                                    Toast toast=new Toast(AboutActivity.this);
                                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View toastView = inflater.inflate(R.layout.custom_toast,null);
                                    TextView textView = (TextView) toastView.findViewById(R.id.custom_toast_text);
                                    textView.setText(getText(R.string.Toast_message_Error));
                                    toast.setView(toastView);
                                    toast.show();
                                }
                            });

                        }else{
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(boolean cancelled) {
                        dialog.dismiss();
                        Toast toast=new Toast(AboutActivity.this);
                        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.custom_toast,null);
                        TextView textView = (TextView) toastView.findViewById(R.id.custom_toast_text);
                        textView.setText(getText(R.string.Toast_message_Error));
                        toast.setView(toastView);
                        toast.show();
                    }
                });
                // Only requests that got an id can be cancelled later by the timer or onDestroy.
                if(id != null){
                    synchronized (mLock){
                        mHttpTaskIDList.add(id);
                    }
                }

            }
        });

        // A transparent window background lets the custom layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Posting waits until the layout has been measured; calling getMeasuredWidth earlier would
        // return 0.
        dialogLayout.post(new Runnable() {
            @Override
            public void run() {
                int dialogWidth = dialogLayout.getMeasuredWidth();
                int dialogHeight = dialogLayout.getMeasuredHeight();

                // On wide screens the dialog width is fixed at 1024 pixels and centred, while the
                // height still wraps the content.
                if(dialogWidth >= 1024) {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();

                    lp.copyFrom(window.getAttributes());
                    lp.width = 1024;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                }
            }
        });
    }
}
