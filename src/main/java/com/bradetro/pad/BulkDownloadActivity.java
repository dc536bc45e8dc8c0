/*
 * Shows the first screen of the bulk download flow and remembers, in the "AppPrefs" store, whether
 * the user chose to skip it. onCreate builds the progress dialog and reads the login uid from the
 * application object. It then either forwards at once to BulkDownloadTimeActivity or keeps the
 * incoming uid and cid extras. Each onResume wires the buttons, the checkbox and the toolbar, so
 * the OK handler writes the skip flag that the next onCreate reads. Both forward paths send the
 * application's uid and an empty cid, not the extras kept here.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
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

/**
 * Intro screen of the bulk download flow. OK moves on to BulkDownloadTimeActivity; Cancel and the
 * toolbar back arrow both simply go back. Once OK has saved "SkipBulkDownload" as true, the
 * screen forwards straight to BulkDownloadTimeActivity.
 */
public class BulkDownloadActivity extends AppCompatActivity {
    // Widget
    private String TAG = BulkDownloadActivity.class.getSimpleName();
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Application object cast to its app-specific class. It is set in onCreate before the uid
     * check, and the OK handler and checkPwChange read it later.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mBtnBack;
    private LinearLayout mBackGround;
    private TextView mTitle;

    private Button mBtnCancel;
    private Button mBtnOk;
    /**
     * Plain ImageView used as a checkbox; its ticked state is the view's activated flag, not a
     * checked property.
     */
    private ImageView mCheckBox;

    /**
     * Filled from the launching intent; both stay null when onCreate returns at the uid check.
     */
    private String mUID;
    private String mCID;
    /**
     * mLoadingDialog is rebuilt on every onResume by setLoadingDialog, while mProgressDialog is
     * built once in onCreate.
     */
    private AlertDialog mLoadingDialog;
    private AlertDialog mProgressDialog;

    // (activity) life cycle ------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.pad_activity_bulk_download);
        DBLog.d(TAG, "[onCreate]");
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));

        // Built before the uid check, so mProgressDialog is set even when onCreate returns early.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // With no uid, onCreate stops here and no extras are read; onResume still runs and wires
        // the widgets.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }

        // The OK button below saves the ticked box as "SkipBulkDownload"; once it is true, the
        // intro is skipped and BulkDownloadTimeActivity opens with the extras OK would pass.
        if (getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("SkipBulkDownload", false)) {
            Intent intent = new Intent(this, BulkDownloadTimeActivity.class);
            intent.putExtra("uid", gAppDataMgr.getMyUid());
            intent.putExtra("cid", "");
            startActivity(intent);
            // finish() takes this intro off the back stack, so Back from the time screen does not
            // land here. The return keeps the extras below from being read.
            finish();
            return;
        }

        // get intent
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null for a missing key, so either field may be null even when
            // the intent exists.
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
        // Runs on every resume, so views are looked up and listeners set again each time. The
        // checkbox's activated state survives a pause because the view itself is not re-created.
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

    // initWidget -----------------------------------------------------------------------------------------------------
    private void initWidget() {
        // Each call replaces mLoadingDialog with a new instance.
        setLoadingDialog();

        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mCheckBox = findViewById(R.id.checkbox_dontshowagain);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes nothing to AppPrefs, so a tick made on this visit is not stored.
                onBackPressed();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state at this click is what onCreate reads next time.
                SharedPreferences.Editor editor = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
                // An activated box stores true. Pressing OK with the box clear writes false, which
                // turns a stored skip off again. apply() updates the in-memory preferences at once
                // and writes to disk in the background.
                editor.putBoolean("SkipBulkDownload", mCheckBox.isActivated());
                editor.apply();

                Intent intent = new Intent(BulkDownloadActivity.this, BulkDownloadTimeActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                // This screen is not finished here, so Back from BulkDownloadTimeActivity returns
                // to it.
                startActivity(intent);
            }
        });
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state lives in the view's activated flag until OK saves it.
                if (mCheckBox.isActivated()){
                    mCheckBox.setActivated(false);
                } else {
                    mCheckBox.setActivated(true);
                }
            }
        });
    }

    // business logic -------------------------------------------------------------------------------------------------
    private void customizeActionBar() {
        // Called after initWidget on every resume; it finds the toolbar views by id and sets the
        // title, white text, white back arrow and blue bar.
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Bulk_Download_Service));
        mTitle.setTextColor(getResources().getColor(R.color.text_white));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_arrow_left_white));
        mBackGround = (LinearLayout) findViewById(R.id.include);
        mBackGround.setBackground(getDrawable(R.color.bradetro_blue));

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the Cancel button.
                onBackPressed();
            }
        });
    }

    // others ---------------------------------------------------------------------------------------------------------
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent, so the layout params on the root of progress_dialog are not
        // applied; setView below adds the view with zero padding.
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // A touch outside does not dismiss it, but the back key still can, because setCancelable
        // is left at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or dismisses the progress dialog. When it is shown, dim true dims the screen
     * behind it and false removes the dim. The background is transparent either way, and the
     * window settings are applied after show().
     */
    private void showProgressDialog(boolean show, boolean dim) {
        if (show) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    private void setLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_text_dialog, null);
        mLoadingDialog = builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(dialogView, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Unlike mProgressDialog, this dialog gets its transparent background and dim once, here
        // at creation, rather than on each show.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Logs the user out. It clears the stored login in both preference stores, resets the
     * MyBradeTro list state, and opens the phone LoginActivity with a re-login flag.
     */
    private void checkPwChange() {
        // The "Logout" store gets the logout flag set and the four login keys removed in a single
        // apply().
        SharedPreferences prefs = getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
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

        // Loading time goes back to 0 and the shown list is emptied, so no list state from this
        // login stays in the application object.
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent i = new Intent(this, com.bradetro.phone.LoginActivity.class);
        // CLEAR_TOP: if LoginActivity is already in the task, the activities above it are finished
        // and it becomes the top instead of being stacked again.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(i);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
