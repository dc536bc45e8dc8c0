/*
 * Shows the bulk-download payment screen under the shared blue toolbar, with an OK button that
 * moves the user on. onCreate sets the status bar colour, builds a progress dialog and reads the
 * uid and cid extras, stopping early when the application object has no uid. Each onResume
 * rebuilds the loading dialog, rebinds OK and restyles the toolbar, whose back arrow acts as the
 * back key. The OK button starts an activity with the application's uid and an empty cid.
 * checkPwChange clears stored login data and opens LoginActivity for a fresh sign-in.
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
import android.widget.GridLayout;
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

import java.util.HashSet;

public class BulkDownloadPayActivity extends AppCompatActivity {
    private String TAG = "BulkDownloadPayActivity";
    private TestAPI mTestAPI = new TestAPI();

    /**
     * mProgressDialog is created once in onCreate; mLoadingDialog is replaced on every resume.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mLoadingDialog;

    /**
     * Taken from the launching intent's extras, and left null when onCreate returns early or an
     * extra is missing.
     */
    private String mUID, mCID;

    MyBradeTroGlobalVariable gAppDataMgr;
    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mBackGround;

    private Button mBtnCancel;
    private Button mBtnOk;

    private GridLayout gridTimePicker;
    private int selectedCount = 0;
    private HashSet<Integer> selectedHours = new HashSet<>();

    private ImageView mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_bulk_download_pay);
        DBLog.d(TAG, "[onCreate]");

        // The status bar and progress dialog are set before the uid check, so both exist even when
        // onCreate returns early.
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Returning here skips reading the extras, leaving mUID and mCID null; onResume still
        // binds the widgets.
        if (gAppDataMgr.getMyUid() == null)
            return;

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
        // initWidget runs first so the loading dialog and the OK listener are in place; both are
        // rebuilt on each resume, replacing the previous dialog instance.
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
        // The OK button is the only view looked up in this method.
        mBtnOk = findViewById(R.id.btn_ok);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(BulkDownloadPayActivity.this, BulkDownloadPayActivity.class);
                // Sends the application's uid rather than mUID from the extras, together with an
                // empty cid.
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");

                startActivity(intent);

            }
        });
    }



    /**
     * Runs on every resume: sets the toolbar title, white text and white back arrow on the
     * bradetro blue background, and routes the arrow to onBackPressed.
     */
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Bulk_Download_Service));
        mTitle.setTextColor(BulkDownloadPayActivity.this.getResources().getColor(R.color.text_white));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(BulkDownloadPayActivity.this, R.drawable.topbar_arrow_left_white));
        mBackGround = (LinearLayout) findViewById(R.id.include);
        mBackGround.setBackground(BulkDownloadPayActivity.this.getDrawable(R.color.bradetro_blue));

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

    }

    private void setProgressDialog() {
        // SCREEN_ORIENTATION_NOSENSOR stops the orientation sensor from rotating the activity from
        // this point on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = mBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing on all four sides lets the inflated progress layout fill the dialog.
        mProgressDialog.setView(mView, 0, 0, 0, 0);
        // Outside touches are ignored, but the back key can still cancel the dialog because
        // cancelable stays at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show=true shows the dialog and show=false dismisses it. dim only toggles the dim behind it,
     * and the background stays transparent. setProgressDialog in onCreate must have run first.
     */
    private void showProgressDialog(boolean show, boolean dim) {
        if (show) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
                // Clearing the flag matters when an earlier call turned dimming on, since the same
                // dialog object is reused for every call.
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called from each initWidget, so every resume builds a new loading dialog whose transparent
     * background and dim-behind flag are set here rather than when it is shown.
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

        Intent intent = new Intent(BulkDownloadPayActivity.this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in this task and finishes the
        // activities above it, instead of stacking another login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
