/*
 * Shows the accounts a device (identified by the "cid" extra) is shared with, lets the user tick
 * entries, and after a confirmation dialog sends one stop-sharing request for all ticked entries.
 * onResume first checks the login state and a one-hour idle timeout measured from onPause, then
 * reloads the list through TestAPI and builds a fresh ShareEmailAdapter. The adapter's check
 * callbacks keep deleteList in step with the ticked rows, and the dialog's confirm button reads
 * that list. A 401 code after the list load or the batch request leads to checkPwChange, which
 * clears stored credentials and opens LoginActivity. The cid, uid and sn extras are passed on to
 * Share1Activity and Share2Activity.
 */
package com.bradetro.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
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

    private ProgressDialog mDialog;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI = new TestAPI();
    private Context mContext;
    private ShareEmailAdapter mAdapter;
    /**
     * Replaced on each successful list load; the adapter is given this same list, so removing from
     * it and calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<ShareListData.ShareListItem> mShareListItems;
    /**
     * Row position of the pending single stop-sharing request, read back in that request's
     * completion callback.
     */
    private int mCurrentPosition;

    private RecyclerView mShareListView;
    private Toolbar mToolbar;
    private TextView mTitle;

    private Button btnCancel;
    private Button btnDelete;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private String mCid;
    private String mUid;
    private String mSn;

    private AlertDialog mDeleteDialog;//delete Dialog
    private Button mDeletebtnCancel;
    private ConstraintLayout mDeletebtnOK;
    private TextView mDeleteInfo;

    /**
     * Holds the "fieldtext" of each ticked row in tick order; ArrayList.remove(Object) drops only
     * the first equal entry when a row is unticked.
     */
    private ArrayList<String> deleteList = new ArrayList<>();
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is pending a timeout check.
     */
    private long mPausedTime = 0;

    private ShareEmailAdapter.OnClickListener mOnClickListener = new ShareEmailAdapter.OnClickListener() {
        @Override
        public void onCheckChange(Bundle bundle, int position) {
            // getBoolean returns false when the key is absent, so a bundle without "checked"
            // counts as unticking the row.
            Boolean objectBoolean = bundle.getBoolean("checked");
            String fieldText = bundle.getString("fieldtext");
            if(objectBoolean){
                deleteList.add(fieldText);
            }else{
                deleteList.remove(fieldText);
            }
        }

        @Override
        public void onResendClick(Bundle bundle, int position) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page_delete);

        // Relies on the application object being a MyBradeTroGlobalVariable; any other Application
        // class would throw ClassCastException here.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        try
        {
            // With no extras, getExtras() returns null and the resulting exception is caught,
            // leaving all three IDs null; they are then forwarded as null to later screens and
            // requests.
            mCid = this.getIntent().getExtras().getString("cid");
            mUid = this.getIntent().getExtras().getString("uid");
            mSn = this.getIntent().getExtras().getString("sn");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        initViews();
        customizeActionBar();
    }


    private void initViews() {
        mShareListView = findViewById(R.id.share_list_view);
        btnCancel = findViewById(R.id.btnCancel);
        btnDelete = findViewById(R.id.btnDelete);

        //add event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to Share2Activity with the same IDs instead of only finishing, so
                // that screen starts fresh.
                Intent intent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSn);
                startActivity(intent);
                finish();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // No logged-in uid means the session is gone; CLEAR_TOP drops any activities above an
        // existing IndexActivity.
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        //Haven't logout this activity yet
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        long difference = currentTime - mPausedTime;
        if(mPausedTime > 0 && difference >= 3600)
        {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        else
        {
            mPausedTime = 0;
        }

        mContext = this;
        // The list is fetched again on every resume, so returning from another screen shows
        // current data.
        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData result) {
                // https_code is a static value on HttpClientManager, read after the request
                // completes to detect an expired login.
                if(HttpClientManager.https_code == 401){

                    checkPwChange();

                }else {
                    mShareListItems = result.getArrayList();
                    // A null list leaves the previous adapter and deleteList untouched.
                    if (mShareListItems == null) {
                        return;
                    }

                    DBLog.d("Share2Activity", "[listShareItems]mShareListItems Length = " + mShareListItems.size());
                    // Ticks from an earlier load are dropped so deleteList only names entries from
                    // this response.
                    deleteList.clear();
                    mAdapter = new ShareEmailAdapter(ShareDeleteActivity.this, mShareListItems, true, mBradeTroType, mCid);
                    mAdapter.setOnClickListener(mOnClickListener);
                    // An empty list also opens Share1Activity and finishes this activity; it still
                    // gets the empty adapter below.
                    if (mShareListItems.size() == 0) {
                        Intent intent = new Intent(mContext, Share1Activity.class);
                        intent.putExtra("cid", mCid);
                        intent.putExtra("uid", mUid);
                        intent.putExtra("sn", mSn);
                        startActivity(intent);
                        finish();
                    }
                    mShareListView.setAdapter(mAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(ShareDeleteActivity.this);
                    mShareListView.setLayoutManager(mLayoutManager);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(boolean isReleased) {
                if(HttpClientManager.https_code == 401){

                    checkPwChange();

                }
            }
        });
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // Stored in seconds to match the arithmetic in onResume.
        mPausedTime = (Calendar.getInstance().getTimeInMillis()) / 1000;
    }


    private void showDeleteDialog(){//dialog
        // The dialog and its views are built anew on each press of the delete button, replacing
        // the previous references in the fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(ShareDeleteActivity.this, R.style.BottomSpotlightDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.delete_share_dialog, null);
        mDeleteDialog = builder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDeleteDialog.setView(dialogView,0,0,0,0);
        mDeleteDialog.setCanceledOnTouchOutside(false);

        mDeletebtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mDeletebtnOK = dialogView.findViewById(R.id.btn_send);
        mDeleteInfo = dialogView.findViewById(R.id.info);

        String info1 = getResources().getString(R.string.ShareDelete_Text_Info1);
        String info2 = getResources().getString(R.string.ShareDelete_Text_Info2);
        mDeleteInfo.setText(info1+info2);

        mDeletebtnCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });

        mDeletebtnOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                // With entries ticked, Share2Activity is opened and this activity finishes once the
                // stop-sharing request has succeeded; with none ticked, right away.
                if(deleteList.size() != 0){
                    deleteSharedUser(deleteList);
                }else{
                    Intent intent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Width, height and gravity are applied after show() so the dialog window spans the screen
        // width and sits at the bottom.
        if(!mDeleteDialog.isShowing())
        {
            mDeleteDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mDeleteDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity= Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }


    /**
     * Joins the entries with three double-quote characters between them, e.g. ["a", "b", "c"]
     * becomes a"""b"""c. The list must not be empty, since get(0) would throw; the dialog's
     * confirm handler only calls this when deleteList has entries.
     */
    private void deleteSharedUser(ArrayList<String> target) {
        final StringBuilder targetStr = new StringBuilder();
        targetStr.append(target.get(0));
        for(int i=1; i<target.size(); i++){
            targetStr.append("\"\"\"");
            targetStr.append(target.get(i));
        }
        mTestAPI.sendStopSharingList(targetStr.toString(), mCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onFail() {
                DBLog.d(getClass().getName(), "onFail");
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                }
            }

            @Override
            public void onComplete(Boolean result) {
                // Unboxes the result, so a null Boolean would throw; navigation is skipped when
                // the activity is already finishing.
                if(result && !isFinishing()){
                    Intent intent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    /**
     * Single-entry form: sends one stop-sharing request for the row's "fieldtext" and removes that
     * row on completion. The position is kept in a field, so a second call before the first
     * completes overwrites it.
     */
    private void deleteSharedUser(Bundle bundle, int position) {
        Boolean objectBoolean = bundle.getBoolean("checked");
        String fieldText = bundle.getString("fieldtext");
        mCurrentPosition = position;
        mTestAPI.sendStopSharing(fieldText, mCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onFail() {
                DBLog.d(getClass().getName(), "onFail");
            }

            @Override
            public void onComplete(Boolean result) {
                DBLog.d(getClass().getName(), "onComplete");
                if(mAdapter != null){
                    DBLog.d(getClass().getName(), "Delete position=" + mCurrentPosition);
                    // Guards against the list having shrunk or been reloaded meanwhile; e.g. with
                    // 3 items and position 3 nothing is removed.
                    if(mCurrentPosition >= mShareListItems.size()) return;
                    mShareListItems.remove(mCurrentPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void customizeActionBar() {
        mToolbar = findViewById(R.id.backOnlyToolbar);
        mTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        // The toolbar title is hidden so that only the custom mTitle text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.topbar_arrow_left_white);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareDeleteActivity.this, Share2Activity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSn);
                startActivity(intent);
                finish();
            }
        });

        mTitle.setText(getString(R.string.SharePage1_Share));
    }


    /**
     * Handles a 401: marks the "Logout" preferences with logout=true, removes and blanks the
     * stored account, password and hash values in both stores, resets the cached device list and
     * its loading time, then opens LoginActivity with a relogin flag.
     */
    private void checkPwChange(){

        SharedPreferences logoutPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = logoutPreferences.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        // apply() writes the preferences asynchronously, so this method does not wait for the disk
        // write.
        editor.apply();

        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        // Called after startActivity so the login screen is already requested when
        // MyBradeTroGlobalVariable.closeActivity runs.
        MyBradeTroGlobalVariable.closeActivity();
    }
}
