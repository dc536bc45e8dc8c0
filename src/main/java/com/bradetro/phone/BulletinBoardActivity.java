/*
 * Shows the user's notices grouped by date in an expandable list and opens a notice's detail
 * screen when it is tapped. initViews asks TestAPI for the list, parses each date group into
 * groups and its messages into records, stores both and a title-to-message map in
 * MyBradeTroGlobalVariable, and passes them to the adapter. Opening an unread message asks the
 * server to mark it read and, on success, lowers the shared unread count and saves it for the
 * current user. When started with "open_message" the first record can open by itself, and coming
 * back after an hour or more away restarts at IndexActivity.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.BulletinBoardListViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.BulletinBoardData;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinBoardActivity extends AppCompatActivity {
    private static final String TAG = "BulletinBoardActivity";
    private TextView mTitle;
    private ImageView mBtnManage;
    private ImageButton mBtnBack;
    private ImageButton mBtnSetting;
    private Button mBtnMarkAllRead;
    private Button mBtnFinish;
    private AlertDialog mProgressDialog;

    private ExpandableListView mLayoutGroupList;
    private LinearLayout mLayoutEdit;

    private BulletinBoardListViewAdapter mAdapter;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Date headers, one per group; records holds the matching message lists at the same index,
     * which onRecordClick relies on.
     */
    private ArrayList<BulletinBoardData> groups = new ArrayList<>();
    private List<ArrayList<BulletinBoardData>> records = new ArrayList<>();
    private boolean isEditMode = false;
    /**
     * Set from the "open_message" extra; true lets the first record open automatically once the
     * list loads.
     */
    private boolean mOpen;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is pending a check in onStart.
     */
    private long mPausedTime = 0;

    /**
     * Formats each message's time of day for the list and the detail screen.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_board);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mOpen = getIntent().getBooleanExtra("open_message", false);

        customizeActionBar();
        setProgressDialog();
        // Clears the static pause time kept by MainFragmentActivity.
        MainFragmentActivity.mPausedTime = 0;
        initViews();
    }

    private void initViews() {
        mLayoutGroupList = findViewById(R.id.layoutRecordList);
        mLayoutEdit = findViewById(R.id.layoutEdit);
        mBtnMarkAllRead = findViewById(R.id.btnReadAll);
        mBtnFinish = findViewById(R.id.btnFinish);

        // The adapter starts with the current empty lists; the fresh lists made below are handed
        // to it through updateRecordsList once parsing ends.
        mAdapter = new BulletinBoardListViewAdapter(BulletinBoardActivity.this, groups, records);
        mAdapter.setOnItemClickListener(mOnRecordItemClickListener);
        mLayoutGroupList.setAdapter(mAdapter);

        groups = new ArrayList<>();
        records = new ArrayList<>();
        // Shown without dimming and dismissed first thing in both callbacks, success or failure.
        showProgressDialog(true, false);

        mTestAPI.getNotificationList_noContent(new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray response) {
                showProgressDialog(false, false);
                try {
                    // The raw response is kept globally before parsing, so it is stored even if
                    // parsing fails partway.
                    gAppDataMgr.setMessage_jsonArray(response);
                    for (int i = 0; i < response.length(); i++) {
                        BulletinBoardData group = new BulletinBoardData();
                        // Each array entry is an object whose key is the date label and whose
                        // value is that day's message array; group.date keeps the key read last,
                        // which indexes the array below.
                        Iterator<String> keys = response.getJSONObject(i).keys();

                        while (keys.hasNext()) {
                            group.date = keys.next();
                            groups.add(group);
                        }

                        int array_len = response.getJSONObject(i).getJSONArray(group.date).length();
                        ArrayList<BulletinBoardData> recordList = new ArrayList<>();
                        for (int j = 0; j < array_len; j++) {
                            BulletinBoardData data = new BulletinBoardData();
                            // The server gives seconds, so appending "000" makes milliseconds:
                            // "12" becomes 12000 ms, 12 s after the epoch.
                            data.time = sdf.format(new Date(Long.parseLong(response.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("timestamp") + "000")));
                            data.id = response.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("Mlid");
                            data.title = response.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("title");
                            // read is 0 for unread; the click handlers call the server only for 0.
                            data.haveRead = response.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getInt("read");
                            data.lang = response.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("lang");
                            data.date = group.date;
                            recordList.add(data);

                            // Keyed by title, so messages with the same title overwrite one
                            // another in the map.
                            gAppDataMgr.setMessageMap(data.title, data);
                        }
                        records.add(recordList);
                    }

                    gAppDataMgr.setMessageGroups(groups);
                    gAppDataMgr.setMessageRecords(records);
                    mAdapter.updateRecordsList(groups, records);

                    // Auto-open needs the extra, the global already-opened flag unset, and at
                    // least one record in the first group.
                    if (mOpen && !gAppDataMgr.getIsAlreadyAutoOpen() && !records.isEmpty() && !records.get(0).isEmpty()) {

                        BulletinBoardData data = records.get(0).get(0);

                        if (data.haveRead == 0) {
                        mTestAPI.setNotificationRead(data.id, "1", new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                // The count is lowered only after the server confirms; on failure
                                // nothing changes.
                                int unread = gAppDataMgr.getUnReaded() - 1;
                                gAppDataMgr.setUnReaded(unread);
                                // Saved under "unread" in a preferences file named after the user
                                // id, so each user keeps their own count.
                                SharedPreferences sp = getSharedPreferences(gAppDataMgr.getMyUid(), MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("unread", unread);
                                editor.apply();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        }

                        Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
                        // The date and time are joined with two spaces for the detail screen.
                        intent.putExtra("date", data.date + "  " + data.time);
                        intent.putExtra("title", data.title);
                        intent.putExtra("mlid", data.id);
                        intent.putExtra("lang", data.lang);
                        // "auto" tells the detail screen it was opened without a tap.
                        intent.putExtra("auto", true);
                        gAppDataMgr.setMessageMap(data.title, data);
                        if (!gAppDataMgr.getIsAlreadyAutoOpen()) {
                            // Marks the first row as read in the adapter before the detail screen
                            // opens, without waiting for the server.
                            mAdapter.setChildHaveReaded(0, 0);
                            startActivity(intent);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    // A parse error ends the loop, so groups already parsed stay in the lists but
                    // the shared state and adapter are not updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false, false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Current time in seconds, matching mPausedTime.
        long secondNow = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // Paused at 1000 and started at 4700 gives 3700 ≥ 3600, so the app restarts at
            // IndexActivity and this screen closes; a shorter gap only clears the stamp.
            if (secondNow - mPausedTime >= 3600) {
                Intent intent = new Intent(BulletinBoardActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause, including when the detail screen covers this one.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mBtnBack = findViewById(R.id.back_button);

        mTitle.setText(getString(R.string.Bulletin_Board_Title));

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BulletinBoardActivity.this.onBackPressed();
            }
        });
    }

    private void setProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder progress_builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = progress_builder.create();

        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles taps from the adapter; a read tap does nothing.
     */
    private BulletinBoardListViewAdapter.OnRecordItemClickListener mOnRecordItemClickListener = new BulletinBoardListViewAdapter.OnRecordItemClickListener() {
        @Override
        public void onReadClick(View view, int groupPosition, int portion) {

        }

        @Override
        public void onRecordClick(View view, int groupPosition, int portion) {
            // Positions index records directly, so they must match the lists last given to the
            // adapter.
            BulletinBoardData data = records.get(groupPosition).get(portion);
            // The map entry for this title is marked read locally, before the server replies.
            BulletinBoardData newData = gAppDataMgr.getMessageMap().get(data.title);
            if (data.haveRead == 0) {
                mTestAPI.setNotificationRead(data.id, "1", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        int unread = gAppDataMgr.getUnReaded() - 1;
                        gAppDataMgr.setUnReaded(unread);
                        SharedPreferences sp = getSharedPreferences(gAppDataMgr.getMyUid(), MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("unread", unread);
                        editor.apply();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }

            Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
            intent.putExtra("date", data.date + "  " + data.time);
            intent.putExtra("title", data.title);
            intent.putExtra("mlid", data.id);
            intent.putExtra("lang", data.lang);
            newData.haveRead = 1;
            gAppDataMgr.setMessageMap(newData.title, newData);
            // Updates the row's read state in the adapter so it shows as read on return.
            mAdapter.setChildHaveReaded(groupPosition, portion);
            startActivity(intent);
            mAdapter.notifyDataSetChanged();
        }
    };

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
}
