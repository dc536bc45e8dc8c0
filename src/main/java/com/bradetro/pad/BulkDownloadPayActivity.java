/*
 * Shows the payment step of the bulk download flow, reached from the OK button of
 * BulkDownloadTimeActivity. onCreate sets the layout, status bar colour and progress dialog, then
 * keeps the uid and cid extras once the application reports a uid. Each onResume wires the OK
 * button and the toolbar back arrow. OK starts an activity with the application's uid and an empty
 * cid. The dialog helpers and checkPwChange match those of the intro and time screens.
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
    // Widget
    private String TAG = BulkDownloadPayActivity.class.getSimpleName();
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Application object cast to its app-specific class; set in onCreate and read by the OK
     * handler and checkPwChange.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mBtnBack;
    private LinearLayout mBackGround;
    private TextView mTitle;

    private Button mBtnCancel;
    private Button mBtnOk;
    private ImageView mCheckBox;

    private GridLayout gridTimePicker;
    private int selectedCount = 0;
    private HashSet<Integer> selectedHours = new HashSet<>();

    /**
     * Filled from the launching intent; the time screen sends the application's uid and an empty
     * cid.
     */
    private String mUID;
    private String mCID;
    private AlertDialog mLoadingDialog;
    private AlertDialog mProgressDialog;

    // (activity) life cycle ------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.pad_activity_bulk_download_pay);
        DBLog.d(TAG, "[onCreate]");

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));
        // Created before the uid check, so mProgressDialog is set even on the early return below.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // No uid: onCreate stops before reading extras, so mUID and mCID stay null; onResume still
        // wires the widgets.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }

        // get intent
        Intent intent = getIntent();
        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            // getStringExtra returns null for a missing key.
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
        // Both run on every resume, looking the views up and setting their listeners again each
        // time.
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
        // Each resume replaces mLoadingDialog with a new dialog.
        setLoadingDialog();

        mBtnOk = findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BulkDownloadPayActivity.this, BulkDownloadPayActivity.class);
                // The uid comes from the application object, not from mUID, and cid is the empty
                // string here.
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                startActivity(intent);
            }
        });

    }

    // business logic -------------------------------------------------------------------------------------------------
    private void customizeActionBar() {
        // The toolbar gets the same title, colours and back arrow as on the other bulk download
        // screens.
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
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
    }

    // others ---------------------------------------------------------------------------------------------------------
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Null parent, so the layout params on the root of progress_dialog are ignored; setView
        // adds the view with zero padding.
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Outside touches do not close it; it can still be cancelled with the back key, because
        // setCancelable is left at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or hides the progress dialog. dim chooses whether the screen behind it is dimmed,
     * and the background is always transparent.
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
                // Clearing matters when the same dialog was shown earlier with dim true, because
                // the flag stays set on its window.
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
        // Background and dim are set once at creation, whereas mProgressDialog sets them on each
        // show.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Logs the user out. It clears the saved login in both stores, resets the MyBradeTro list state
     * and returns to the phone LoginActivity asking for a re-login.
     */
    private void checkPwChange() {
        SharedPreferences prefs = getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The logout flag and the removal of the four login keys go out in a single apply().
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
        // Loading time reset to 0 and the shown list emptied, so no list state from this login
        // stays in the application object.
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent i = new Intent(this, com.bradetro.phone.LoginActivity.class);
        // CLEAR_TOP: an existing LoginActivity in the task has the activities above it finished
        // and becomes the top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Marks the start as a re-login; the value is true on this path.
        i.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(i);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
