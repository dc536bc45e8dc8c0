/*
 * Shows one bulletin message. The date, title, id and language come from the launching intent. The
 * body is read from a private preferences cache keyed by id and language; if it is not there, it
 * is fetched from the server, shown and cached. The screen also sets the application-wide
 * auto-open flag so the list screen does not open its first message again. Like the list, it
 * returns to the index screen after an hour or more in the background.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

public class BulletinBoardDetailActivity extends AppCompatActivity {
    private final static String TAG = "BoardDetailActivity";
    private ImageButton mBtnBack;
    private TextView mTitle;
    private TextView mRecordDate, mRecordTitle, mRecordContent;
    private SharedPreferences preferences;
    private android.app.AlertDialog mProgressDialog;
    private SharedPreferences.Editor editor;
    private String info;
    private String lang;
    /**
     * Numeric message id parsed from the intent's mlid string, used in both the server request and
     * the cache key.
     */
    private int mlid;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_board_detail);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));
        setProgressDialog();
        Bundle bundle = getIntent().getExtras();
        customizeActionBar();
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        mRecordDate = (TextView) findViewById(R.id.tvDate);
        mRecordTitle = (TextView) findViewById(R.id.tvTitle);
        mRecordContent = (TextView) findViewById(R.id.tvContent);
        // The literal fallbacks appear only when the intent lacks these extras.
        mRecordDate.setText(bundle.getString("date", "111"));
        mRecordTitle.setText(bundle.getString("title", "222"));
        // The mlid extra must be a decimal integer string, or parseInt throws.
        mlid = Integer.parseInt(bundle.getString("mlid"));
        lang = bundle.getString("lang");

        preferences = getSharedPreferences("Message_content", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // For id 12 and language en the key is v2_Content_12_en, so each language of a message is
        // cached on its own.
        String key = "v2_Content_" + mlid + "_" + lang;
        String tempcontent = preferences.getString(key, "");
        // An empty string means no cached body, so the spinner is shown and the body is fetched.
        if (tempcontent.isEmpty()) {
            showProgressDialog(true, false);
            new TestAPI().getNotificationList_Content(mlid, lang, new TestAPI.TestAPICallback<Object>() {
                @Override
                public void onComplete(Object data) {
                    // Stored untrimmed in the cache; trimming is applied only when the text is
                    // shown.
                    info = data.toString();
                    mRecordContent.setText(info.trim());
                    String key = "v2_Content_" + mlid + "_" + lang;
                    editor.putString(key, info);
                    editor.apply();
                    showProgressDialog(false, false);
                }

                @Override
                public void onFail() {
                    // On failure the content view keeps whatever text the layout gave it.
                    showProgressDialog(false, false);
                }
            });
        } else {
            mRecordContent.setText(tempcontent.trim());
            editor.apply();
        }
        // Set on every open, whether by a tap or automatically, which stops any later automatic
        // open from the list screen.
        gAppDataMgr.setIsAlreadyAutoOpen(true);
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Bulletin_Board_Title));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Cannot be dismissed by touching outside it, so it stays up until
        // showProgressDialog(false, ...) is called.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean show, boolean dim) {
        // Passing false dismisses the dialog; dim only matters when showing.
        if (show) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // Same one-hour rule as the list screen: a gap of 3600 seconds or more sends the user
            // back to the index screen.
            if (currentTime - mPausedTime >= 3600) {
                Intent intent = new Intent(BulletinBoardDetailActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Epoch seconds, compared in onResume against the current time.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
