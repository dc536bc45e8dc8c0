/*
 * Screen for sharing a recording. It shows a web address built from the language, uid and cid, and
 * lets the user copy that address, post the share link to Facebook or Twitter, and switch the
 * recording between public and private through TestAPI.makePublic. The cid, uid, sn and share link
 * are read from the launching intent in onCreate, and every handler reuses them. Each server
 * callback reads the static HttpClientManager.https_code, and a 401 sends the user through
 * checkPwChange to log in again. Finish either sends a private request or asks for confirmation,
 * then returns to Share1Activity or Share2Activity according to getMakePublicFrom. onPause and
 * onResume together send the user back to IndexActivity after an hour in the background.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONObject;

public class MakePublicShareActivity extends AppCompatActivity {
    private Context mContext;
    private String TAG = "MakePublicShareActivity";
    MyBradeTroGlobalVariable gAppDataMgr;

    private CallbackManager callbackManager;
    private ShareDialog mFbDialog;

    private TextView mUrlink;
    private Button mCopylink;
    private LinearLayout mFbShareBtn;
    private LinearLayout mTwShareBtn;
    private Button mFinishBtn;
    protected static int TWITTER_RESULT = 1;

    /**
     * Recording id, read from the intent in onCreate and passed on unchanged, together with mSn
     * and mUid, when leaving for a share page.
     */
    private String mCid;
    private String mSn;
    private String mUid;

    private String mFbLink;
    /**
     * Link posted to Facebook and Twitter, taken from the intent's shareLink extra; it is separate
     * from the address shown in mUrlink and copied to the clipboard.
     */
    private String mShareLink;

    private ProgressDialog mProgressDialog;
    private AlertDialog mAlertDialog;

    private CheckBox mCheckBox;

    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is waiting to be checked by
     * onResume.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.make_public_share_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a logged-in uid, setup stops here and no view or listener is bound; onResume
        // runs next, sees the same null uid and sends the user to IndexActivity.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }

        mContext = this;

        mCid = getIntent().getStringExtra("cid");
        mUid = getIntent().getStringExtra("uid");
        mSn = getIntent().getStringExtra("sn");
        mShareLink = getIntent().getStringExtra("shareLink");

        mCheckBox = (CheckBox) findViewById(R.id.pub_checker);

        mProgressDialog = createProgressDialog();

        mFbShareBtn = (LinearLayout) findViewById(R.id.linearLayoutUpper);
        mTwShareBtn = (LinearLayout) findViewById(R.id.linearLayoutLower);

        mFinishBtn = (Button) findViewById(R.id.text_finish_btn);

        mUrlink = (TextView) findViewById(R.id.publink);
        // Shown address has the form host/lang/onair/video/uid/cid, so a uid of u1 and a cid of c9
        // end with /onair/video/u1/c9.
        mUrlink.setText(getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/onair/video/" + mUid + "/" + mCid);

        mCopylink = (Button) findViewById(R.id.copylink);
        mCopylink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same address as the text field is rebuilt here and stored on the clipboard
                // as a URI clip, not as plain text.
                android.net.Uri uri = Uri.parse(getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/onair/video/" + mUid + "/" + mCid);

                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newUri(getContentResolver(), "URI", uri);
                clipboardManager.setPrimaryClip(clipData);

                {
                    // Switches the field and button to their copied look; nothing in this screen
                    // switches them back.
                    mUrlink.setBackground(getResources().getDrawable(R.drawable.edittext_share_ready));
                    mCopylink.setActivated(true);

                    WindowManager wm = MakePublicShareActivity.this.getWindowManager();

                    int height = wm.getDefaultDisplay().getHeight();

                    // Custom Toast
                    Toast customToast = new Toast(MakePublicShareActivity.this);
                    customToast.setDuration(Toast.LENGTH_SHORT);
                    // The toast is centred and then pushed down by a third of the screen height,
                    // so on a 1920-pixel-high screen it sits 640 pixels below the middle.
                    customToast.setGravity(Gravity.CENTER, 0, height / 3);

                    //客製化吐司視圖
                    LayoutInflater inflater = (LayoutInflater) MakePublicShareActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.custom_toast, null);

                    TextView toastText = layout.findViewById(R.id.custom_toast_text);
                    toastText.setText(getString(R.string.MakePublicShare_Copied));

                    customToast.setView(layout);
                    customToast.show();
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Server flag for makePublic: 1 makes the recording public and 2 makes it private.
                final int open = isChecked ? 1 : 2;
                // Kept so that onFail can detach and then reattach this same listener.
                final CompoundButton.OnCheckedChangeListener listener = this;
                new TestAPI().makePublic(mCid, open, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A completed call can still carry a 401 in the shared status code, so the
                        // check comes first; only a non-401 result updates the app-wide public
                        // flag.
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                        } else {
                            if (open == 1) {
                                gAppDataMgr.setLiveShowPublic(true);
                            } else {
                                gAppDataMgr.setLiveShowPublic(false);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                        } else {
                            // Puts the box back to its previous state with the listener removed,
                            // so the revert does not fire a second makePublic request.
                            mCheckBox.setOnCheckedChangeListener(null);
                            mCheckBox.setChecked(!isChecked);
                            mCheckBox.setOnCheckedChangeListener(listener);
                            Toast.makeText(mContext, getString(R.string.Toast_message_Error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        mFbShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send fblink to fb and make post
                try {
                    // If no app can open the sharer address, startActivity throws and the same
                    // sharer page opens in the in-app WebViewActivity instead.
                    sendFbShare(mShareLink);
                } catch (Exception e) {
                    //if the share link can't be opened, use the in-app web view.
                    Intent intent = new Intent(MakePublicShareActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://www.facebook.com/sharer/sharer.php?u=" + mShareLink);
                    startActivity(intent);
                }
            }
        });
        mTwShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send tw link to TW
                Intent intent = new Intent(MakePublicShareActivity.this, WebViewActivity.class);
                // Twitter always goes through the in-app web view with the share link as the
                // tweet's url parameter.
                intent.putExtra("url", "https://twitter.com/intent/tweet?url=" + mShareLink);
                startActivity(intent);
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unticked box: the private flag is sent again before leaving. Ticked box: the
                // user is asked to confirm instead, and no request is made here.
                if (!mCheckBox.isChecked()) {
                    int open = 2;
                    new TestAPI().makePublic(mCid, open, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                            } else {

                                // Custom Toast
                                Toast customToast = new Toast(MakePublicShareActivity.this);
                                customToast.setDuration(Toast.LENGTH_LONG);

                                //客製化吐司視圖
                                LayoutInflater inflater = (LayoutInflater) MakePublicShareActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.custom_toast, null);

                                TextView toastText = layout.findViewById(R.id.custom_toast_text);
                                toastText.setText(getString(R.string.SharePage_Make_Public_Success_Link));

                                customToast.setView(layout);
                                customToast.show();

                                gAppDataMgr.setLiveShowPublic(false);

                                // Only the values 1 and 2 of getMakePublicFrom lead anywhere; any
                                // other value leaves the user on this screen after the toast.
                                if (gAppDataMgr.getMakePublicFrom() == 1) {
                                    //同享页面
                                    Intent intent = new Intent(MakePublicShareActivity.this, Share1Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("sn", mSn);
                                    intent.putExtra("noemail", true);
                                    startActivity(intent);
                                    finish();
                                }else if (gAppDataMgr.getMakePublicFrom() == 2){
                                    //同享页面
                                    Intent intent = new Intent(MakePublicShareActivity.this, Share2Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("sn", mSn);
                                    intent.putExtra("noemail", false);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // Unlike onComplete, the error toast below is shown on every failure,
                            // a 401 included, after the relogin has been started.
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                            }

                            // Custom Toast
                            Toast customToast = new Toast(MakePublicShareActivity.this);
                            customToast.setDuration(Toast.LENGTH_LONG);

                            //客製化吐司視圖
                            LayoutInflater inflater = (LayoutInflater) MakePublicShareActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.custom_toast, null);

                            TextView toastText = layout.findViewById(R.id.custom_toast_text);
                            toastText.setText(getString(R.string.Toast_message_Error));

                            customToast.setView(layout);
                            customToast.show();
                        }
                    });

                } else {
                    showCheckDialog();
                }
            }
        });
        // Posted so that it runs after the first layout pass, when the button has a measured
        // height; the address field is then sized to the same height.
        mCopylink.post(new Runnable() {
            @Override
            public void run() {
                int copybuttonheight = mCopylink.getMeasuredHeight();
                mUrlink.getLayoutParams().height = copybuttonheight;
                mUrlink.requestLayout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DBLog.d(getClass().getName(), "onActivityResult");

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(MakePublicShareActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Whole seconds, the same unit onPause stores, so the difference below compares directly
        // with 3600.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;

        if (mPausedTime > 0) {
            // Example: paused at 1000 and resumed at 4700 gives 3700, which is at least 3600, so
            // the user goes back to IndexActivity; resuming at 2000 gives 1000 and only clears the
            // stamp.
            long iTime = nowTime - mPausedTime;

            // return to the start page after an hour in the background
            if (iTime >= 3600) {
                Intent intent = new Intent(MakePublicShareActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Clearing the stamp makes 0 mean again that no pause is pending.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stamp read by the next onResume to measure the time spent in the background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the Facebook sharer page for the given link in whatever app handles an ACTION_VIEW web
     * address.
     */
    private void sendFbShare(String fblink) {
        String url = "https://www.facebook.com/sharer/sharer.php?u=" + fblink;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // Throws when no activity can handle the intent; the Facebook button's handler catches
        // this and falls back to the web view.
        startActivity(intent);
    }

    /**
     * Indeterminate wait dialog with no title that cannot be dismissed by tapping outside it; it
     * is built once in onCreate.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(getString(R.string.dialog_please_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Runs after a 401. It sets the logout flag, erases the stored account, password and both
     * hashes, empties session data held by the application object, and opens LoginActivity in
     * relogin mode.
     */
    private void checkPwChange() {
        SharedPreferences preferences = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        // The same four credentials are also blanked in the LoginSharedPreferences store, which is
        // separate from the Logout preferences above.
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // Zeroes the list loading time and empties the shown list, so no data from the old session
        // stays in the shared application object.
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(MakePublicShareActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);

        // Called only after the login screen has been started.
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Confirmation dialog shown when Finish is pressed with the box ticked. Cancel only closes it;
     * OK shows the success toast and leaves for the share page.
     */
    private void showCheckDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }

        // Width is four thirds of half the screen height, using integer steps: a height of 1080
        // gives 540, then 180, then 720 pixels.
        int width = (displayMetrics.heightPixels / 2) / 3 * 4;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_check_public_pad, null);

        mAlertDialog = builder.create();
        // Zero spacing on every side, so the inflated layout fills the dialog window.
        mAlertDialog.setView(dialogView, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = mAlertDialog.getWindow();
        // Starting from the window's current attributes keeps everything except the width, height
        // and gravity set below.
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        Button mCenceBtn = (Button) dialogView.findViewById(R.id.dialog_check_public_btn_cancel);
        Button mCheckBtn = (Button) dialogView.findViewById(R.id.dialog_check_public_btn_ok);

        mCenceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog.isShowing())
                {
                    mAlertDialog.dismiss();
                }
            }
        });

        // OK makes no server call of its own; the public flag was already sent when the box was
        // ticked.
        mCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Custom Toast
                Toast customToast = new Toast(MakePublicShareActivity.this);
                customToast.setDuration(Toast.LENGTH_LONG);

                //客製化吐司視圖
                LayoutInflater inflater = (LayoutInflater) MakePublicShareActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_toast, null);

                TextView toastText = layout.findViewById(R.id.custom_toast_text);
                toastText.setText(getString(R.string.SharePage_Make_Public_Success));

                customToast.setView(layout);
                customToast.show();

                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

                // Same routing as the private path of Finish: 1 opens Share1Activity with noemail
                // true, 2 opens Share2Activity with noemail false, and any other value stays here.
                if (gAppDataMgr.getMakePublicFrom() == 1) {
                    //    同享页面
                    Intent intent = new Intent(MakePublicShareActivity.this, Share1Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", true);
                    startActivity(intent);
                    finish();
                }else if (gAppDataMgr.getMakePublicFrom() == 2){
                    //同享页面
                    Intent intent = new Intent(MakePublicShareActivity.this, Share2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", false);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mAlertDialog.show();
    }
}
