/*
 * Shows a screen for one recorded video, identified by the "cid" and "uid" extras, where the user
 * can copy its web link, share a link on Facebook or Twitter, and mark the video public or
 * private. Each change to the checkbox calls TestAPI.makePublic right away. An HTTP 401, read from
 * HttpClientManager.https_code, goes to checkPwChange, which wipes the stored login and opens
 * LoginActivity. The finish button either sends a final private request or opens a confirmation
 * dialog. Both paths then go to Share1Activity or Share2Activity, chosen by the global
 * getMakePublicFrom value. onPause stores a time and onResume checks it, so an absence of an hour
 * or more sends the user back to IndexActivity.
 */
package com.bradetro.phone;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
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
    private String TAG = MakePublicShareActivity.class.getSimpleName();
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Pause time in whole seconds since the epoch, set in onPause; 0 means there is no pending
     * pause to check in onResume.
     */
    private long mPausedTime = 0;
    private CallbackManager callbackManager;
    private Context mContext;
    private LinearLayout mFbShareBtn;
    private LinearLayout mTwShareBtn;
    private Button mFinishBtn;
    private ImageButton mLeftActionBarItem;
    private TextView mTitle;
    private TextView mUrlink;
    private Button mCopylink;
    private CheckBox mCheckBox;
    protected static int TWITTER_RESULT = 1;
    private ProgressDialog mProgressDialog;
    private String mCid;
    private String mUid;
    private String mSn;
    private String mShareLink;
    private ShareDialog mFbDialog;
    private String mFbLink;
    private AlertDialog mAlertDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.make_public_share_page);

        // prepare main objects
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Returns before any view or listener is set up; onResume runs the same getMyUid check and
        // redirects to IndexActivity, so the half-built screen is not used.
        if (gAppDataMgr.getMyUid() == null)
            return;
        mContext = this;
        // cid and uid build the web link, sn is only passed on to the share pages, and shareLink
        // is the link sent to Facebook and Twitter.
        mCid = getIntent().getStringExtra("cid");
        mUid = getIntent().getStringExtra("uid");
        mSn = getIntent().getStringExtra("sn");
        mShareLink = getIntent().getStringExtra("shareLink");
        mCheckBox = (CheckBox) findViewById(R.id.pub_checker);

        mProgressDialog = createProgressDialog();

        //取得控制項物件
        mFbShareBtn = (LinearLayout) findViewById(R.id.linearLayoutUpper);
        mTwShareBtn = (LinearLayout) findViewById(R.id.linearLayoutLower);
        mFinishBtn = (Button) findViewById(R.id.text_finish_btn);
        mUrlink = (TextView) findViewById(R.id.publink);
        // Host, language, uid and cid joined with slashes; for language "en", uid "u1" and cid
        // "c9" this gives host + "/en/onair/video/u1/c9".
        String finalurl = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/onair/video/" + mUid + "/" + mCid;
        mUrlink.setText(finalurl);

        mCopylink = findViewById(R.id.copylink);
        mCopylink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built again at click time from the current global language rather than read back
                // from mUrlink.
                String finalurl = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/onair/video/" + mUid + "/" + mCid;
                Uri copylink = Uri.parse(finalurl);
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Stores the link as a URI clip labelled "URI", replacing whatever was on the
                // primary clipboard.
                cmb.setPrimaryClip(ClipData.newUri(getContentResolver(), "URI", copylink));
                // Changes the link field's background and sets the button's activated state so the
                // screen shows the link was copied.
                mUrlink.setBackground(getResources().getDrawable(R.drawable.edittext_share_ready));
                mCopylink.setActivated(true);

                //show success toast
                float height = getWindowManager().getDefaultDisplay().getHeight();
                Toast toast = new Toast(MakePublicShareActivity.this);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, (int) (height / 3));
                View customToast = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                TextView text = (TextView) customToast.findViewById(R.id.custom_toast_text);
                text.setText(getString(R.string.MakePublicShare_Copied));
                toast.setView(customToast);
                toast.show();
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends a request at once. The global public flag follows the server
                // only when the call completes without a 401. On failure the checkbox is set back
                // and the flag is left as it was.
                int open = isChecked ? 1 : 2;
                // Holds this listener so onFail can put it back after the silent revert.
                final CompoundButton.OnCheckedChangeListener listener = this;
                TestAPI api = new TestAPI();
                api.makePublic(mCid, open, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        // The 401 check reads a static field on HttpClientManager after the call
                        // returns, not a value inside jsonObject.
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                        } else {
                            if(open == 1)
                            {
                                gAppDataMgr.setLiveShowPublic(true);
                            }
                            else
                            {
                                gAppDataMgr.setLiveShowPublic(false);
                            }

                        }
                    }

                    @Override
                    public void onFail() {
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                        } else {
                            // The listener is removed while the box is reverted so that setChecked
                            // does not trigger a second makePublic request, and it is attached
                            // again straight afterwards.
                            mCheckBox.setOnCheckedChangeListener(null);
                            mCheckBox.setChecked(!isChecked);
                            mCheckBox.setOnCheckedChangeListener(listener);
                            Toast.makeText(mContext, getString(R.string.Toast_message_Error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        //設定點擊事件
        mFbShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendFbShare opens the Facebook sharer URL with ACTION_VIEW. If starting that
                // activity throws, for example because no app can handle it, the same URL opens in
                // the in-app WebViewActivity.
                try {
                    sendFbShare(mShareLink);
                } catch (Exception ex) {
                    Intent intent = new Intent(MakePublicShareActivity.this, WebViewActivity.class);
                    String facebook_url = "https://www.facebook.com/sharer/sharer.php?u=" + mShareLink;
                    intent.putExtra("url", facebook_url);
                    startActivity(intent);
                }
            }
        });

        mTwShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twitter always opens in WebViewActivity with shareLink appended as-is to the
                // tweet intent URL.
                Intent intent = new Intent(MakePublicShareActivity.this, WebViewActivity.class);
                String twiter_url = "https://twitter.com/intent/tweet?url=" + mShareLink;
                intent.putExtra("url", twiter_url);
                startActivity(intent);
            }
        });

        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show check public dialog if need, else switch to share page directly.
                if (!mCheckBox.isChecked()) {
                    // An unchecked box sends a private request (2) again before leaving. The
                    // success toast, the flag change and the navigation all wait for the result.
                    TestAPI api = new TestAPI();
                    api.makePublic(mCid, 2, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                            } else {
                                //show success toast
                                Toast toast = new Toast(MakePublicShareActivity.this);
                                toast.setDuration(Toast.LENGTH_LONG);
                                View customToast = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                                TextView text = (TextView) customToast.findViewById(R.id.custom_toast_text);
                                text.setText(getString(R.string.SharePage_Make_Public_Success_Link));
                                toast.setView(customToast);
                                toast.show();
                                gAppDataMgr.setLiveShowPublic(false);
                                // A source of 1 opens Share1Activity with noemail true and a
                                // source of 2 opens Share2Activity with noemail false. For any
                                // other value the toast shows but this screen stays open.
                                if (gAppDataMgr.getMakePublicFrom() == 1) {
                                    Intent intent1 = new Intent(MakePublicShareActivity.this, Share1Activity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing share page in the
                                    // task is brought forward and the activities above it are
                                    // closed.
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent1.putExtra("cid", mCid);
                                    intent1.putExtra("uid", mUid);
                                    intent1.putExtra("sn", mSn);
                                    intent1.putExtra("noemail", true);
                                    startActivity(intent1);
                                    finish();
                                } else if (gAppDataMgr.getMakePublicFrom() == 2) {
                                    Intent intent1 = new Intent(MakePublicShareActivity.this, Share2Activity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent1.putExtra("cid", mCid);
                                    intent1.putExtra("uid", mUid);
                                    intent1.putExtra("sn", mSn);
                                    intent1.putExtra("noemail", false);
                                    startActivity(intent1);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // check login again
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                            }

                            //show fail toast
                            Toast toast = new Toast(MakePublicShareActivity.this);
                            toast.setDuration(Toast.LENGTH_LONG);
                            View customToast = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                            TextView text = (TextView) customToast.findViewById(R.id.custom_toast_text);
                            text.setText(getString(R.string.Toast_message_Error));
                            toast.setView(customToast);
                            toast.show();
                        }
                    });
                } else {
                    // A checked box sends no request here, because the toggle already did; the
                    // dialog only confirms the public state before navigation.
                    showCheckDialog();
                }
            }
        });

        // Runs after layout, when mCopylink has a measured height, so the link field can be given
        // the button's height; run earlier, the measured height would still be 0.
        mCopylink.post(new Runnable() {
            @Override
            public void run() {
                // Match the link field's height to the copy button once it is laid out
                int copybuttonheight = mCopylink.getMeasuredHeight();
                ViewGroup.LayoutParams params = mUrlink.getLayoutParams();
                params.height = copybuttonheight;
                mUrlink.requestLayout();
            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Only logs the call; this screen does not handle any result codes.
        DBLog.d(getClass().getName(), "onActivityResult");
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Without a uid the screen cannot build its link or act for the user, so it returns to
        // IndexActivity and closes.
        if (gAppDataMgr.getMyUid() == null) {
            //check case from callid my info
            Intent intent = new Intent(MakePublicShareActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Times are in seconds. Paused at 1000 and resumed at 4700, the gap of 3700 reaches 3600
        // and the user returns to IndexActivity. Resumed at 2000, the gap is 1000 and mPausedTime
        // is reset to 0.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            long outofTime = now - mPausedTime;
            if (outofTime >= 3600)//60sec*60min = 60min
            {
                Intent intent = new Intent(MakePublicShareActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else
                mPausedTime = 0;
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause and checked against the current time in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Hands the Facebook sharer URL to any app that can view it; an exception from startActivity
     * goes back to the caller's fallback.
     */
    private void sendFbShare(String link) {
        String url = "https://www.facebook.com/sharer/sharer.php?u=" + link;
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        facebookIntent.setData(Uri.parse(url));
        startActivity(facebookIntent);

    }

    /**
     * Builds an untitled, indeterminate "please wait" dialog that does not close on touches
     * outside it.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog mProgressDialog = new ProgressDialog(MakePublicShareActivity.this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }

    /**
     * Handles a 401 by clearing saved credentials in two stores, the "Logout" preferences and
     * LoginSharedPreferences. It also resets the list loading time and empties the shown list so
     * they reload after login, then opens LoginActivity with the RESULT_CODE_RELOGIN extra.
     */
    private void checkPwChange() {
        //clear offline login info
        SharedPreferences.Editor settings = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
        // Marks the user as logged out and removes the saved account, password and hash values in
        // the same edit, written by apply().
        settings.putBoolean("logout", true);
        settings.remove("account");
        settings.remove("password");
        settings.remove("hash");
        settings.remove("hash_fcm");
        settings.apply();

        // init is called before the editString calls that blank the same four keys.
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        //判斷是否已登入若否，可提示對話重新登入
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent1 = new Intent(MakePublicShareActivity.this, LoginActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent1);
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Shows a bottom dialog confirming the video is public. Cancel only dismisses it and leaves
     * the user on this screen. OK shows a success toast, dismisses the dialog, opens the share
     * page for the stored source and always finishes this activity, even when the source matches
     * neither page.
     */
    private void showCheckDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomLoginDialog);

        // get custom view
        View view = getLayoutInflater().inflate(R.layout.dialog_check_public, null);

        // Kept in a field so the button listeners created below can dismiss it.
        mAlertDialog = builder.create();
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);

        Button btnCancel = view.findViewById(R.id.dialog_check_public_btn_cancel);
        Button btnOk = view.findViewById(R.id.dialog_check_public_btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show success toast
                Toast toast = new Toast(MakePublicShareActivity.this);
                toast.setDuration(Toast.LENGTH_LONG);
                View customToast = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.custom_toast, null);
                TextView text = (TextView) customToast.findViewById(R.id.custom_toast_text);
                text.setText(getString(R.string.SharePage_Make_Public_Success));
                toast.setView(customToast);
                toast.show();

                // go to share page or share2 page
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

                if (gAppDataMgr.getMakePublicFrom() == 1) {
                    Intent intent = new Intent(MakePublicShareActivity.this, Share1Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", true);
                    startActivity(intent);
                } else if (gAppDataMgr.getMakePublicFrom() == 2) {
                    Intent intent = new Intent(MakePublicShareActivity.this, Share2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", false);
                    startActivity(intent);
                }
                finish();
            }
        });

        // Guards against showing the dialog twice. After show(), the window is given full width,
        // content height, bottom gravity and no decor padding.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();

            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            Window window = mAlertDialog.getWindow();
            // The current attributes are copied first, so only width, height and gravity change.
            lWindowParams.copyFrom(window.getAttributes());

            mAlertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lWindowParams.gravity = Gravity.BOTTOM;

            window.setAttributes(lWindowParams);
        }
    }

}
