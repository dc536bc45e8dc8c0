/*
 * Shows one bulletin board message. The date and title come from the launching intent's extras,
 * and the body is read from a private preferences cache keyed by message id and language, or
 * fetched through TestAPI and then cached. A progress dialog, built once in onCreate, covers the
 * fetch. onPause records the pause time in seconds, and onResume uses it to send the user back to
 * the index screen after an hour away.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
    private static final String TAG = "BoardDetailActivity";

    private TextView mRecordDate;
    private TextView mRecordTitle;
    private TextView mRecordContent;

    private AlertDialog mProgressDialog;
    /**
     * Seconds since the epoch, set in onPause; zero means there is no pause to check in onResume.
     */
    private long mPausedTime = 0L;
    private ImageButton mBtnBack;
    private TextView mTitle;

    private MyBradeTroGlobalVariable gAppDataMgr;
    private int mlid;
    private String lang;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bulletin_board_detail);

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // Must run before showProgressDialog, because the dialog is only created here.
        setProgressDialog();

        // getExtras returns null when the intent has no extras, so the reads below need the
        // launching intent to supply them.
        final Bundle bundle = getIntent().getExtras();

        customizeActionBar();

        // The application object must be a MyBradeTroGlobalVariable, or this cast throws.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        mRecordDate = (TextView) this.findViewById(R.id.tvDate);
        mRecordTitle = (TextView) this.findViewById(R.id.tvTitle);
        mRecordContent = (TextView) this.findViewById(R.id.tvContent);

        // The "111" and "222" defaults are shown only when the date or title key is missing.
        mRecordDate.setText(bundle.getString("date", "111"));
        mRecordTitle.setText(bundle.getString("title", "222"));
        // The id arrives as a string; a missing or non-numeric value makes parseInt throw, while
        // "42" becomes 42.
        mlid = Integer.parseInt(bundle.getString("mlid"));
        lang = bundle.getString("lang");
        preferences = getSharedPreferences("Message_content", MODE_PRIVATE);
        editor = preferences.edit();

        // Message content is cached per message id and language
        String v2_lid = "v2_Content_"+mlid+"_"+lang;
        // An empty default marks a cache miss, so a cached empty body is also fetched again. For
        // mlid 42 and lang "en", the key is "v2_Content_42_en".
        String v2_msg = preferences.getString(v2_lid, "");
        if(v2_msg.isEmpty()){
            showProgressDialog(true, false);
            TestAPI testAPI = new TestAPI();
            // On success the raw result is cached untrimmed and shown trimmed. On failure only the
            // dialog is hidden, leaving the body blank and nothing cached, so the next opening
            // retries the fetch.
            testAPI.getNotificationList_Content(mlid, lang, new TestAPI.TestAPICallback<Object>() {
                @Override
                public void onComplete(Object object) {
                    info = object.toString();
                    mRecordContent.setText(info.trim());
                    String v2_lid = "v2_Content_"+mlid+"_"+lang;
                    editor.putString(v2_lid, info);
                    editor.apply();
                    showProgressDialog(false, false);

                }

                @Override
                public void onFail() {
                    showProgressDialog(false, false);
                }
            });
        }else{
            mRecordContent.setText(v2_msg.trim());
            editor.apply();
        }


        // The flag is set on every creation, whether the body came from the cache, was fetched, or
        // failed.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Kept in whole seconds to match mPausedTime.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // Return to the index screen after an hour in the background
        if(mPausedTime > 0)
        {
            long timeElapsed = currentTime - mPausedTime;

            // Example: paused at 1000 and resumed at 4599, 3599 seconds have passed, so the timer
            // resets; resumed at 4600, the activity leaves for the index screen.
            if(timeElapsed < 60 * 60)
            {
                mPausedTime = 0;
            }
            else
            {
                Intent intent = new Intent(this, IndexActivity.class);
                // If IndexActivity is already in the task, the activities above it, including this
                // one, are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                BulletinBoardDetailActivity.this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Calendar rightNow = Calendar.getInstance();
        mPausedTime = rightNow.getTimeInMillis() / 1000;
    }

    private void setProgressDialog() {
        // Every call to this method also fixes the screen orientation as a side effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater linf = getLayoutInflater();
        View inflator = linf.inflate(R.layout.progress_dialog, null);

        mProgressDialog = alertDialogBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The custom view is set with zero padding on all sides.
        mProgressDialog.setView(inflator, 0, 0, 0, 0);
        // Touches outside the dialog no longer dismiss it; the back key can still cancel it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * dim only decides whether the window behind is dimmed; both branches use a transparent
     * background.
     */
    private void showProgressDialog(boolean is_show, boolean dim){
        if(is_show){
            mProgressDialog.show();
            if(dim){
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            else{
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        else{
            mProgressDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BulletinBoardDetailActivity.this.finish();
    }

}
