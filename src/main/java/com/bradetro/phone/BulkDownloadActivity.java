/*
 * Shows the bulk-download introduction screen with a "don't show again" checkbox, or skips
 * straight to BulkDownloadTimeActivity when that choice was saved earlier. onCreate reads the
 * SkipBulkDownload flag from the AppPrefs preferences and, when it is true, forwards the uid held
 * by the application object and finishes. Otherwise it sets the status bar colour, builds a
 * progress dialog and reads the uid and cid extras. Each onResume rebuilds the widgets and the
 * toolbar. The OK button stores the checkbox state under SkipBulkDownload and opens
 * BulkDownloadTimeActivity, while Cancel and the toolbar back arrow both act as the back key.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

public class BulkDownloadActivity extends AppCompatActivity {
    private String TAG = "BulkDownloadActivity";
    private TestAPI mTestAPI = new TestAPI();

    /**
     * mProgressDialog is built once in onCreate, while mLoadingDialog is replaced by a new
     * instance on every resume through setLoadingDialog.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mLoadingDialog;

    /**
     * Read from the launching intent's uid and cid extras, and either stays null when its extra is
     * absent; the outgoing intents send the application's uid instead of these.
     */
    private String mUID, mCID;

    /**
     * Application object cast from getApplicationContext; it supplies the signed-in uid and holds
     * the list state that checkPwChange resets.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mBackGround;

    private Button mBtnCancel;
    private Button mBtnOk;
    /**
     * A plain ImageView stands in for the checkbox: its activated state means ticked, the click
     * listener flips it, and OK reads it.
     */
    private ImageView mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_bulk_download);
        DBLog.d(TAG, "[onCreate]");

        // 檢查是否已跳過此頁
        SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        // Defaults to false, so the page keeps showing until OK is pressed with the box ticked.
        boolean skipBulk = prefs.getBoolean("SkipBulkDownload", false);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a signed-in uid the activity stops here, before the skip check, so the redirect
        // never fires and the status bar, progress dialog and extras are left unset; onResume
        // still runs initWidget.
        if (gAppDataMgr.getMyUid() == null)
            return;

        if (skipBulk) {
            // 直接跳轉到下一頁 BulkDownloadTimeActivity
            Intent intent = new Intent(this, BulkDownloadTimeActivity.class);
            // Sends the application's uid and no cid extra, whereas the OK path adds an empty cid.
            intent.putExtra("uid", gAppDataMgr.getMyUid());
            startActivity(intent);
            finish(); // 關閉當前頁面
            return;
        }

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));
        // Built here once; showProgressDialog calls methods on it and needs it to exist.
        setProgressDialog();

        Intent intent = this.getIntent();
        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }
    }

    @Override
    protected void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initWidget runs on every resume. It rebuilds the loading dialog and rebinds the listeners,
        // but ticks the checkbox only on the first bind, so a toggle made before leaving is kept.
        initWidget();
        customizeActionBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DBLog.d(TAG, "[onDestroy]");
        super.onDestroy();
    }

    private void initWidget() {

        setLoadingDialog();
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        boolean firstBind = mCheckBox == null;
        mCheckBox = findViewById(R.id.checkbox_dontshowagain);
        if (firstBind) {
            mCheckBox.setActivated(true);
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever is saved here decides every later onCreate: true forwards straight to
                // BulkDownloadTimeActivity, false keeps showing this page. Example: leaving the
                // box as ticked on first bind and pressing OK stores true.
                boolean skip = mCheckBox.isActivated();
                SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("SkipBulkDownload", skip);
                // apply writes to disk in the background, but the in-memory value is updated at
                // once, so a later read of AppPrefs in this process already sees it.
                editor.apply();

                Intent intent = new Intent(BulkDownloadActivity.this, BulkDownloadTimeActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                // This activity is not finished, so pressing back on the next screen returns here.
                startActivity(intent);
            }
        });

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view state changes here; the preference is written only when OK is
                // pressed.
                if (mCheckBox.isActivated()) {
                    mCheckBox.setActivated(false);
                } else {
                    mCheckBox.setActivated(true);
                }
            }
        });

    }


    /**
     * Runs on every resume: sets the toolbar title, white text and white back arrow on the
     * bradetro blue background, and routes the arrow to onBackPressed like the Cancel button.
     */
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Bulk_Download_Service));
        mTitle.setTextColor(BulkDownloadActivity.this.getResources().getColor(R.color.text_white));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(BulkDownloadActivity.this, R.drawable.topbar_arrow_left_white));
        mBackGround = (LinearLayout) findViewById(R.id.include);
        mBackGround.setBackground(BulkDownloadActivity.this.getDrawable(R.color.bradetro_blue));

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setProgressDialog() {
        // SCREEN_ORIENTATION_NOSENSOR stops the orientation sensor from rotating the activity once
        // this dialog is set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = mBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing on all four sides lets the inflated progress layout fill the dialog.
        mProgressDialog.setView(mView, 0, 0, 0, 0);
        // Only touches outside are ignored; the back key can still cancel the dialog, since
        // cancelable is left at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show=true shows the dialog and show=false dismisses it. dim only chooses whether the screen
     * behind is dimmed. The background is transparent either way. setProgressDialog must have run
     * first.
     */
    private void showProgressDialog(boolean show, boolean dim) {
        if (show) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called from each initWidget, so every resume creates a new loading dialog with its
     * transparent background and dim-behind flag already set, unlike the progress dialog, which
     * gets these only when shown.
     */
    private void setLoadingDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.progress_text_dialog, null);

        mLoadingDialog = mBuilder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(mView, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Logs the user out: marks logout in the Logout preferences and removes the four credential
     * keys there, blanks the same keys through LoginSharedPreferences, resets the list loading
     * time to 0, empties the shown list, and opens LoginActivity with the relogin extra.
     */
    private void checkPwChange() {
        SharedPreferences sp = getSharedPreferences("Logout", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(BulkDownloadActivity.this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in this task and finishes the
        // activities above it, instead of stacking a new login screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
