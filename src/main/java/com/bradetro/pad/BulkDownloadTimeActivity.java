/*
 * Lets the user pick up to two hours on a grid of 24 buttons, then moves on to
 * BulkDownloadPayActivity. onCreate builds the progress dialog, stops if the application has no
 * uid, keeps the uid and cid extras and fills gridTimePicker with one button per hour. Clicks on
 * those buttons share selectedHours and selectedCount, which change together, so the count always
 * equals the set's size. OK passes only the application's uid and an empty cid, so the chosen
 * hours stay in this activity.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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
import java.util.Locale;

public class BulkDownloadTimeActivity extends AppCompatActivity {
    // Widget
    private String TAG = BulkDownloadTimeActivity.class.getSimpleName();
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

    /**
     * Filled once in onCreate by initializeTimeSlots with 24 buttons in 4 rows of 6.
     */
    private GridLayout gridTimePicker;
    /**
     * Number of hours picked; it is kept equal to selectedHours.size() and capped at 2 by
     * onTimeSlotClicked.
     */
    private int selectedCount = 0;
    /**
     * Picked hours, 0 to 23, parsed back from the button text.
     */
    private HashSet<Integer> selectedHours = new HashSet<>();

    private String mUID;
    private String mCID;
    private AlertDialog mLoadingDialog;
    private AlertDialog mProgressDialog;

    // (activity) life cycle ------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.pad_activity_bulk_download_time);
        DBLog.d(TAG, "[onCreate]");

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));
        // Built before the uid check, so mProgressDialog is set even on the early return below.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // No uid: onCreate stops here, so no extras are read and the grid gets no buttons, though
        // onResume still wires OK and the toolbar.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }

        // get intent
        Intent intent = getIntent();
        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // Buttons are added here, not in onResume, so they are created once; adding them on each
        // resume would append another 24 buttons every time.
        gridTimePicker = findViewById(R.id.gridTimePicker);
        initializeTimeSlots();
    }

    @Override
    protected void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, looking the views up and setting their listeners again each time.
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
                // Only the application's uid and an empty cid go on the intent; selectedHours is
                // not passed.
                Intent intent = new Intent(BulkDownloadTimeActivity.this, BulkDownloadPayActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                startActivity(intent);
            }
        });

    }

    private void initializeTimeSlots() {
        // One button per hour from 0 to 23, with the text zero-padded to two digits, so hour 7
        // shows "07".
        for (int hour = 0; hour < 24; hour++) {
            Button timeButton = new Button(this);
            timeButton.setText(String.format(Locale.getDefault(), "%02d", hour));

            // 設置 LayoutParams，讓每個按鈕均勻排列
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // A width of 0 plus the column weight of 1f below lets the six columns split the row
            // width equally instead of sizing to their text.
            params.width = 0;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.setGravity(Gravity.FILL_HORIZONTAL); // 讓按鈕水平撐滿格子
            // Row and column come from the hour. Hour 13 goes to row 13 / 6 = 2 and column 13 % 6
            // = 1, so hours 00 to 05 fill row 0 and hours 18 to 23 fill row 3.
            params.rowSpec = GridLayout.spec(hour / 6); // 每行6個
            params.columnSpec = GridLayout.spec(hour % 6, 1f); // 均分6個格子
            // Margins are in raw pixels, not dp.
            params.setMargins(4, 4, 4, 4); // 增加一點邊距

            timeButton.setLayoutParams(params);
            // White marks an unpicked hour; onTimeSlotClicked switches the button between white
            // and cyan.
            timeButton.setBackgroundColor(Color.WHITE);

            // All 24 buttons share one handler, which works out the hour from the clicked button's
            // text.
            timeButton.setOnClickListener(this::onTimeSlotClicked);
            gridTimePicker.addView(timeButton);
        }
    }

    private void onTimeSlotClicked(View view) {
        Button btn = (Button) view;
        // The text has no colon, so split(":") returns the whole text as element 0: "07" parses to
        // 7. A text such as "07:30" would also parse to 7.
        int hour = Integer.parseInt(btn.getText().toString().split(":")[0]);

        // A picked hour is always deselected, even when two are picked. A new hour is added only
        // while fewer than two are picked: with 08 and 14 chosen, a tap on 20 does nothing until
        // one of them is cleared.
        if (selectedHours.contains(hour)) {
            // 撤銷選取
            selectedHours.remove(hour);
            btn.setBackgroundColor(Color.WHITE);
            selectedCount--;
        } else if (selectedCount < 2) {
            // 新增選取
            selectedHours.add(hour);
            btn.setBackgroundColor(Color.CYAN);
            selectedCount++;
        }
    }

    // business logic -------------------------------------------------------------------------------------------------
    private void customizeActionBar() {
        // Called after initWidget on every resume; it sets the same title, colours and back arrow
        // as the other bulk download screens.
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
        // Outside touches do not close it; the back key still can, because setCancelable is left
        // at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * dim true dims the screen behind the dialog and false clears the dim. The window is
     * changed after show().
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
     * Logs out by clearing the stored login in both stores, resetting the MyBradeTro list state and
     * opening the phone LoginActivity with a re-login flag.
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
        i.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(i);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
