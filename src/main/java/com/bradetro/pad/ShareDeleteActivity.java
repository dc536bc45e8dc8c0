/*
 * Lets the user tick share entries of one device (cid) and stop sharing them. Each onResume
 * fetches the share list through TestAPI.listShareItems and binds a ShareEmailAdapter, passing
 * true as its third argument. Tick changes reach mOnClickListener and update deleteList. The
 * delete button opens a confirmation dialog, and confirming sends the joined list through
 * sendStopSharingList. Cancel, toolbar back, an empty confirmation and a successful delete all
 * open Share2Activity with cid, uid and sn. An empty list opens Share1Activity instead. A 401 in
 * HttpClientManager.https_code after any request triggers checkPwChange, which wipes saved
 * credentials and opens LoginActivity.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.ShareEmailAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;

public class ShareDeleteActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * These three values are read once from the intent and passed unchanged to every
     * Share1Activity or Share2Activity this screen starts.
     */
    private String mCid;
    private String mUid;
    private String mSn;

    private Context mContext;

    private ProgressDialog mDialog;
    private RecyclerView mShareListView;

    private Button btnCancel;
    private Button btnDelete;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ShareEmailAdapter mAdapter;

    private TestAPI mTestAPI = new TestAPI();

    private MyBradeTroGlobalVariable gAppDataMgr;
    private ArrayList<ShareListData.ShareListItem> mShareListItems;
    /**
     * Holds the field texts of the currently ticked rows. It is cleared whenever a fresh list is
     * bound, so ticks from an earlier adapter are never sent.
     */
    private ArrayList<String> deleteList = new ArrayList<>();

    private AlertDialog mDeleteDialog;
    private Button mDeletebtnCancel;
    private ConstraintLayout mDeletebtnOK;
    private TextView mDeleteInfo;

    /**
     * Row index saved by the single-entry deleteSharedUser overload and read back inside its
     * asynchronous callback.
     */
    private int mCurrentPosition;

    /**
     * Share 版本 Delete
     */
    private ShareEmailAdapter.OnClickListener mOnClickListener = new ShareEmailAdapter.OnClickListener() {

        // Resending is not offered on this screen, so the callback does nothing.
        @Override
        public void onResendClick(Bundle bundle, int position) {
        }

        @Override
        public void onCheckChange(Bundle bundle, int position) {
            Boolean checked = bundle.getBoolean("checked");
            String fieldtext = bundle.getString("fieldtext");

            // A tick appends the text, and an untick removes one equal entry;
            // ArrayList.remove(Object) leaves the list unchanged when the text is absent.
            if(checked){
                deleteList.add(fieldtext);
            }else{
                deleteList.remove(fieldtext);
            }
        }

    };
    /**
     * Epoch seconds set in onPause and checked in onResume, with the same one-hour rule as
     * SettingActivity.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page_delete);


        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // 1.Get Intent
        try {
            // getExtras() returns null when the intent carries no extras. The resulting
            // NullPointerException is caught and printed, so any field not yet read stays null.
            mCid = getIntent().getExtras().getString("cid");
            mUid = getIntent().getExtras().getString("uid");
            mSn = getIntent().getExtras().getString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2.Init. ProgressDialog - Get CGI Now...
        mDialog = new ProgressDialog(ShareDeleteActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        // 3.initViews
        initViews();

        // 4.customizeActionBar
        customizeActionBar();
    }

    private void initViews() {
        mShareListView = (RecyclerView) findViewById(R.id.share_list_view);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                myIntent.putExtra("cid", mCid);
                myIntent.putExtra("uid", mUid);
                myIntent.putExtra("sn", mSn);
                startActivity(myIntent);
                finish();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so returning to this screen after the session
        // is gone goes back to IndexActivity before any request is made.
        if (gAppDataMgr.getMyUid() == null) {
            Intent tmp = new Intent(this, IndexActivity.class);
            tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tmp);
            finish();
            return;
        }
        // Same one-hour timeout as the other pad screens. After finish() the method returns, so
        // the list request below is not issued.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            long diffSec = currentTime - mPausedTime;
            if (diffSec >= 3600) {
                // Paused for an hour or more: restart from the index screen
                Intent tmp = new Intent(this, IndexActivity.class);
                tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tmp);
                finish();
                return;
            } else {
                mPausedTime = 0;
            }
        }


        // Kept for the list callback, which builds its Share1Activity intent from this context.
        mContext = this;

        // Runs on every resume, so coming back from the background always reloads the list and
        // rebuilds the adapter.
        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData data) {
                // The status code is a static shared by requests and is read before touching data.
                // A 401 ends the flow in checkPwChange.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }
                // A null list leaves whatever adapter was bound earlier untouched.
                mShareListItems = data.getArrayList();
                if (mShareListItems == null) {
                    return;
                }
                DBLog.d("Share2Activity","[listShareItems]mShareListItems Length = " +
                        mShareListItems.size());
                // Clearing here matches deleteList to the new adapter, whose rows start unticked
                // as far as this activity knows.
                deleteList.clear();
                mAdapter = new ShareEmailAdapter(ShareDeleteActivity.this,
                        mShareListItems, true, mBradeTroType, mCid);
                mAdapter.setOnClickListener(mOnClickListener);

                // An empty list also opens Share1Activity. This activity is then finished, and the
                // empty adapter is still attached below.
                if (mShareListItems.size() == 0) {
                    Intent myIntent = new Intent(mContext, Share1Activity.class);
                    myIntent.putExtra("cid", mCid);
                    myIntent.putExtra("uid", mUid);
                    myIntent.putExtra("sn", mSn);
                    startActivity(myIntent);
                    finish();

                }
                // The layout manager is set on each load, together with the freshly built adapter.
                mShareListView.setAdapter(mAdapter);
                mShareListView.setLayoutManager(new LinearLayoutManager(ShareDeleteActivity.this));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(boolean cancel) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Builds a new dialog on every call and stores it in mDeleteDialog, which the button listeners
     * below dismiss.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CenterDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.delete_share_dialog, null);

        // The custom view is set with zero spacing on all four sides, so the inflated layout fills
        // the dialog window.
        mDeleteDialog = dialogBuilder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDeleteDialog.setView(dialogView, 0, 0, 0, 0);
        mDeleteDialog.setCanceledOnTouchOutside(false);

        mDeletebtnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
        mDeletebtnOK     = (ConstraintLayout) dialogView.findViewById(R.id.btn_send);
        mDeleteInfo     = (TextView) dialogView.findViewById(R.id.info);

        String info1 = getResources().getString(R.string.ShareDelete_Text_Info1);
        String info2 = getResources().getString(R.string.ShareDelete_Text_Info2);
        mDeleteInfo.setText(info1+info2);
        mDeletebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });
        mDeletebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDeleteDialog.dismiss();
                // With nothing ticked, no request is sent. Otherwise the activity moves on once the
                // request has succeeded.
                if(deleteList.size() != 0){
                    deleteSharedUser(deleteList);
                }else{
                    Intent myIntent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                    myIntent.putExtra("cid", mCid);
                    myIntent.putExtra("uid", mUid);
                    myIntent.putExtra("sn", mSn);
                    startActivity(myIntent);
                    finish();
                }

            }
        });
        // Window attributes are changed after show(), since the size is applied to the window
        // created by showing.
        if (!mDeleteDialog.isShowing()) {

            mDeleteDialog.show();
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // The width is derived from the screen height as (h / 2) / 3 * 4 using integer
            // division. For example, h = 1200 gives 600, then 200, then 800 px; h = 1000 gives
            // 500, then 166, then 664 px.
            int mScreenWidth = outMetrics.heightPixels;
            int mDialogWidth = (mScreenWidth / 2) / 3;
            mDialogWidth = mDialogWidth * 4;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = mDialogWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Joins all ticked entries with a three-character """ separator, e.g. ["a","b"] becomes a"""b.
     * The list must not be empty because get(0) throws; the only shown caller checks the size
     * first. On success the screen returns to Share2Activity; on a failure it stays.
     */
    private void deleteSharedUser(ArrayList<String> fieldText) {
        StringBuilder str = new StringBuilder();
        str.append(fieldText.get(0));
        for (int i = 1; i < fieldText.size(); i++) {
            str.append("\"\"\"");
            str.append(fieldText.get(i));
        }

        mTestAPI.sendStopSharingList(str.toString(), mCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // isFinishing guards against starting Share2Activity twice if the user has already
                // left this screen while the request ran.
                if (result && !isFinishing()) {
                    Intent myIntent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                    myIntent.putExtra("cid", mCid);
                    myIntent.putExtra("uid", mUid);
                    myIntent.putExtra("sn", mSn);
                    startActivity(myIntent);
                    finish();
                }
            }

            @Override
            public void onFail() {
                DBLog.d(getClass().getName(), "onFail");
                // A failed request keeps the user on this screen unless the code is 401, which
                // forces re-login.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    /**
     * Stops sharing a single row's text, then removes that row by the position saved in
     * mCurrentPosition once the server replies.
     */
    private void deleteSharedUser(Bundle bundle, int position) {
        Boolean checked = bundle.getBoolean("checked");
        String fieldtext = bundle.getString("fieldtext");

        // UI save
        mCurrentPosition = position;

        mTestAPI.sendStopSharing(fieldtext, mCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                DBLog.d(getClass().getName(), "onComplete");
                if (mAdapter != null) {
                    DBLog.d(getClass().getName(), "Delete position=" + mCurrentPosition);
                    // Skips removal when the saved index is past the end of the list. For example,
                    // with a size of 3 an index of 3 is ignored instead of throwing.
                    if (mCurrentPosition >= mShareListItems.size()) {
                        return;
                    }
                    // The row is removed from the same list the adapter holds, so
                    // notifyDataSetChanged redraws without that row.
                    mShareListItems.remove(mCurrentPosition);

                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail() {
                DBLog.d(getClass().getName(), "onFail");

            }
        });
    }

    /**
     * Customize ActionBar and setting ActionBar title
     */
    private void customizeActionBar() {

        // Customize the ActionBar - Back button and Title
        mToolbar = (Toolbar) findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Must run before getSupportActionBar, which returns the toolbar-backed bar only after
        // this call.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set the back to icon
        mToolbar.setNavigationIcon(R.drawable.topbar_arrow_left_white);
        // Back goes explicitly to Share2Activity with the device identifiers rather than popping
        // the back stack, and then finishes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                myIntent.putExtra("cid", mCid);
                myIntent.putExtra("uid", mUid);
                myIntent.putExtra("sn", mSn);
                startActivity(myIntent);
                finish();
            }
        });
        // Set title of the current page
        mTitle.setText(getString(R.string.SharePage1_Share));
    }

    /**
     * Marks the user as logged out and removes the saved account, password and both hashes in the
     * "Logout" preferences. It also blanks the same keys through LoginSharedPreferences, resets
     * the list loading time to 0 and empties the shown device list. Finally it opens LoginActivity
     * with the relogin flag.
     */
    private void checkPwChange() {
        SharedPreferences logoutPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = logoutPreferences.edit();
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
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();
        Intent tmp = new Intent(ShareDeleteActivity.this, LoginActivity.class);
        tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LoginActivity can read this flag to tell a forced relogin apart from a normal launch.
        tmp.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(tmp);
        MyBradeTroGlobalVariable.closeActivity();
    }
}
