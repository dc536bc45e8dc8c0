/*
 * Lets the user choose a date, a recording interval and up to two hours of the day next to a list
 * of cameras, then moves on to the bulk-download payment screen. onCreate reads the user id and
 * camera list from the application-wide MyBradeTroGlobalVariable, fills a two-column camera list
 * and builds a 24-button hour grid. onResume then binds the calendar, the interval radio buttons,
 * the OK button and the toolbar, so those bindings run again on every resume. Hour picks are held
 * in selectedHours and selectedCount, which onTimeSlotClicked keeps in step. Back navigation goes
 * either to MainFragmentActivity or to the previous screen, depending on a stored flag.
 */
package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.BulkDownloadSelectCameraAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.LocalDate;

public class BulkDownloadTimeActivity extends AppCompatActivity {
    /**
     * Log tag passed to DBLog by the lifecycle methods.
     */
    private static final String TAG;

    static {
        TAG = "BulkDownloadTimeActivity";
    }

    /**
     * Camera ids taken from the launching intent's "uid" and "cid" extras; both stay null when the
     * intent carries neither.
     */
    private String mUID;
    private String mCID;
    private TextView mTitle;
    private LinearLayout mBackGround;
    private ImageButton mBtnBack;
    private Button mBtnOk, mBtnCancel;
    /**
     * Camera entries shared through the global state and shown by the camera adapter.
     */
    private ArrayList<BradeTroData> mBradetroList;
    /**
     * Dim-behind dialog built anew by setLoadingDialog on each resume.
     */
    private AlertDialog mLoadingDialog;
    /**
     * Built once in onCreate; showProgressDialog shows or hides it.
     */
    private AlertDialog mProgressDialog;
    MyBradeTroGlobalVariable gAppDataMgr;

    private RadioButton radioButton2Min, radioButton10Min, radioButton1Hour;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Interval in minutes set by the radio buttons: 2, 10 or 60, and 0 until one is tapped.
     */
    private int mSeltime;
    private TextView mTextDate;

    private MaterialCalendarView mCalendar;

    /**
     * Today's date in UTC, with the month zero-based as Calendar gives it, filled by initWidget.
     */
    private int mYear;
    private int mMonth;
    private int mDate;

    /**
     * Holds the 24 hour buttons added by initializeTimeSlots.
     */
    private GridLayout gridTimePicker;
    private int selectedCount = 0; // 用來計算選擇的時間段數量
    private HashSet<Integer> selectedHours = new HashSet<>(); // 儲存選中的時間段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_activity_bulk_download_time);
        DBLog.d(TAG, "[onCreate]");

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bradetro_blue));
        setProgressDialog();
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Setup stops here when the global state has no user id, so the camera list and hour grid
        // are not filled; onResume still runs initWidget afterwards.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }
        mBradetroList = gAppDataMgr.getBradeTroDataList();
        Intent intent = getIntent();
        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        gridTimePicker = findViewById(R.id.gridTimePicker);

        RecyclerView recyclerView = findViewById(R.id.bulk_download_camera_name);
        // Two columns, so cameras are laid out in pairs of cells.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        BulkDownloadSelectCameraAdapter mAdapter = new BulkDownloadSelectCameraAdapter(this, mBradetroList);
        recyclerView.setAdapter(mAdapter);

        // Must run after gridTimePicker is looked up, since it adds the hour buttons to that view.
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
        // Runs on each resume, so the calendar is set back to today and every listener is bound
        // again whenever the screen returns.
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
        // The loading dialog is created here but not shown by this class.
        setLoadingDialog();

        radioButton2Min = findViewById(R.id.radioButton2Min);
        radioButton10Min = findViewById(R.id.radioButton10Min);
        radioButton1Hour = findViewById(R.id.radioButton1Hour);

        mTextDate = findViewById(R.id.tv_date_picker);
        mCalendar = findViewById(R.id.calendar_picker);

        Calendar calendar = Calendar.getInstance();
        // Reading the fields in UTC means that near midnight "today" can be one day off the local
        // date.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar 的月份從 0 開始，LocalDate 從 1 開始
        LocalDate selectedDate = LocalDate.of(mYear, mMonth + 1, mDate);
        // The month goes back to zero-based for CalendarDay: Calendar.MONTH 2 becomes LocalDate
        // month 3, then 3 - 1 = 2 here; the same value marks both the visible month and the
        // selected day.
        mCalendar.setCurrentDate(CalendarDay.from(selectedDate.getYear(), selectedDate.getMonthValue() - 1, selectedDate.getDayOfMonth()));
        mCalendar.setSelectedDate(CalendarDay.from(selectedDate.getYear(), selectedDate.getMonthValue() - 1, selectedDate.getDayOfMonth()));

        // The text field only changes when the user picks a day, so it stays as laid out until the
        // first pick even though the calendar starts on today.
        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // CalendarDay months are treated as zero-based, hence the +1: month 2 and day 5
                // give the text "…/03/05".
                String selectedDate = String.format(Locale.getDefault(), "%d/%02d/%02d", date.getYear(), date.getMonth() + 1, date.getDay());
                mTextDate.setText(selectedDate);
            }
        });

        radioButton2Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the chosen value is stored; the radio group in the layout handles which
                // button looks checked.
                mSeltime = 2;
            }
        });

        radioButton10Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeltime = 10;
            }
        });

        radioButton1Hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeltime = 60;
            }
        });

        mBtnOk = findViewById(R.id.btn_ok);
        // Opens the payment screen with the global user id and an empty cid; no date, hours or
        // interval are put in the intent here.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent newIntent = new Intent(BulkDownloadTimeActivity.this, BulkDownloadPayActivity.class);
                newIntent.putExtra("uid", gAppDataMgr.getMyUid());
                newIntent.putExtra("cid", "");
                BulkDownloadTimeActivity.this.startActivity(newIntent);
            }
        });

    }

    private void initializeTimeSlots() {
        // 添加24小時的時間段
        for (int i = 0; i < 24; i++) {
            Button timeButton = new Button(this);
            // Two-digit text such as "07" is what onTimeSlotClicked later parses back into the
            // hour.
            timeButton.setText(String.format(Locale.getDefault(), "%02d", i));

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 together with column weight 1 makes all six columns share the row width
            // equally.
            params.width = 0;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.setGravity(Gravity.FILL_HORIZONTAL);
            // Hour 13 goes to row 13 / 6 = 2 and column 13 % 6 = 1.
            params.rowSpec = GridLayout.spec(i / 6); // 每行6個時間段
            params.columnSpec = GridLayout.spec(i % 6, 1f); // 每列權重相同
            params.setMargins(4, 4, 4, 4); // 設置間距
            timeButton.setLayoutParams(params);

            timeButton.setBackgroundColor(Color.WHITE); // 預設背景顏色
            timeButton.setOnClickListener(this::onTimeSlotClicked);
            gridTimePicker.addView(timeButton);
        }
    }

    /**
     * Toggles one hour: a selected hour is released, a new one is added only while fewer than two
     * are picked, so a third pick does nothing until one is released.
     */
    private void onTimeSlotClicked(View view) {
        Button timeButton = (Button) view;
        // The text holds no colon, so split returns the whole text, and "07" parses to 7.
        String text = timeButton.getText().toString().split(":")[0];
        int hour = Integer.parseInt(text);

        if (selectedHours.contains(hour)) {
            // 如果該時間段已經被選中，則解除選中
            selectedHours.remove(hour);
            timeButton.setBackgroundColor(Color.WHITE);
            // selectedCount and selectedHours change together, so the count always equals the set
            // size.
            selectedCount--;
        } else if (selectedCount < 2) {
            // 如果選中小於兩個時間段，允許選中
            selectedHours.add(hour);
            timeButton.setBackgroundColor(Color.CYAN); // 設置選中時的背景顏色 (青色)
            selectedCount++;
        }
    }

    /**
     * Called on each resume; it looks up the toolbar views and binds the back arrow each time.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.Bulk_Download_Service));
        mTitle.setTextColor(getResources().getColor(R.color.text_white));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_arrow_left_white));
        mBackGround = findViewById(R.id.include);
        mBackGround.setBackground(this.getDrawable(R.color.bradetro_blue));

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through the same path as the system back key.
                BulkDownloadTimeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // "SkipBulkDownload" in "AppPrefs" defaults to false, so without it back simply returns to
        // the previous screen.
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        boolean skipBulkDownload = sharedPreferences.getBoolean("SkipBulkDownload", false);
        if (skipBulkDownload) {
            // 如果設定了 SkipBulkDownload，則啟動 MainFragmentActivity
            Intent intent = new Intent(this, MainFragmentActivity.class);
            // CLEAR_TOP with NEW_TASK brings MainFragmentActivity back and drops the activities
            // above it, and finish also closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // 否則回到上一個 Activity
            super.onBackPressed();
        }
    }

    private void setProgressDialog() {
        // Locks the screen orientation while the dialog exists; setLoadingDialog does the same.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder progress_builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        // The dialog is created without being shown; showProgressDialog shows or dismisses it.
        mProgressDialog = progress_builder.create();

        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Touching outside does not dismiss it, so it stays up until dismissed in code.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show shows or dismisses. dim chooses whether the window behind is dimmed. The background is
     * transparent in both cases.
     */
    private void showProgressDialog(boolean show, boolean dim) {
        if (show) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //透明背景 兩行
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //透明背景，不變暗
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    private void setLoadingDialog() {
        //固定螢幕方向，不隨感應器轉動
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder progress_builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_text_dialog, null);
        mLoadingDialog = progress_builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(dialogView, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //透明背景 兩行
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Signs the user out: sets "logout" and removes the stored credentials in the "Logout"
     * preferences, blanks the same keys through LoginSharedPreferences, resets the global list
     * load time to 0 and clears the shown list, then opens LoginActivity with RESULT_CODE_RELOGIN
     * and closes activities through MyBradeTroGlobalVariable.closeActivity.
     */
    private void checkPwChange() {
        SharedPreferences sp = getSharedPreferences("Logout", MODE_PRIVATE);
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
        gAppDataMgr.getMyBradeTroList_Show().clear();//刪除list

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
