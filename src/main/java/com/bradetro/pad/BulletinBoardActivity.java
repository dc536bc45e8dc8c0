/*
 * Shows the bulletin board. On creation it fetches the message list without bodies and turns each
 * date-keyed JSON object into a group header with a list of child records. It hands both lists to
 * the expandable list adapter and stores them, the raw array and a title-keyed map on the
 * application object. Tapping a record, or opening the first record automatically when the
 * launching intent asks for it, marks the record read locally, tells the server when it was
 * unread, lowers the stored unread count on success, and starts the detail screen with the
 * record's date, title, id and language. Coming back after an hour or more in the background sends
 * the user to the index screen instead.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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
    private final static String TAG = "BulletinBoardActivity";
    private ImageButton mBtnBack;
    private TestAPI mTestAPI = new TestAPI();
    private TextView mTitle;
    private Button mBtnFinish, mBtnMarkAllRead;
    private ImageView mBtnManage;
    private ExpandableListView mLayoutGroupList;
    private BulletinBoardListViewAdapter mAdapter;
    /**
     * Header rows shown by the expandable list; entry i is the parent of records entry i.
     */
    private ArrayList<BulletinBoardData> groups = new ArrayList<>();
    /**
     * Child rows per header, indexed in step with groups, so the listener's parentPos and position
     * address one record as records.get(parentPos).get(position).
     */
    private List<ArrayList<BulletinBoardData>> records = new ArrayList<>();
    private MyBradeTroGlobalVariable gAppDataMgr;
    private LinearLayout mLayoutEdit;
    private boolean isEditMode = false;
    private android.app.AlertDialog mProgressDialog;
    /**
     * True when the launching intent carried open_message, which allows the first record to be
     * opened automatically once the list loads.
     */
    private boolean mOpen;
    /**
     * Epoch seconds recorded at the last pause; 0 means no pause is waiting to be checked in
     * onResume.
     */
    private long mPausedTime = 0;

    private BulletinBoardListViewAdapter.OnRecordItemClickListener mOnRecordItemClickListener = new BulletinBoardListViewAdapter.OnRecordItemClickListener() {
        @Override
        public void onRecordClick(View view, int parentPos, int position) {
            BulletinBoardData data = records.get(parentPos).get(position);
            // The application map is keyed by title, so records that share a title resolve to the
            // same stored entry.
            BulletinBoardData tempdata = gAppDataMgr.getMessageMap().get(data.title);
            // Only an unread record triggers the server call, so the unread counter drops at most
            // once per record in this screen.
            if (data.haveRead == 0) {
                mTestAPI.setNotificationRead(data.id, "1", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject data) {
                        // Runs only after the server accepts the change, then saves the new count
                        // under key unread in the preferences file named by the user's uid.
                        int unread = gAppDataMgr.getUnReaded() - 1;
                        gAppDataMgr.setUnReaded(unread);
                        SharedPreferences prefs = getSharedPreferences(gAppDataMgr.getMyUid(), 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("unread", unread);
                        editor.apply();
                    }

                    @Override
                    public void onFail() {
                        Log.d(TAG, "setNotificationRead onFail id:" + data.id);
                    }
                });
            }
            Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
            intent.putExtra("date", data.date + "  " + data.time);
            intent.putExtra("title", data.title);
            intent.putExtra("mlid", data.id);
            intent.putExtra("lang", data.lang);
            // The local read state is set before the server answers and is not rolled back if the
            // call fails.
            tempdata.haveRead = 1;
            gAppDataMgr.setMessageMap(tempdata.title, tempdata);
            // Updates the adapter's own copy of the row so the read state shows when
            // notifyDataSetChanged redraws the list.
            mAdapter.setChildHaveReaded(parentPos, position);

            startActivity(intent);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onReadClick(View view, int parentPos, int position) {
        }
    };
    /**
     * Turns record timestamps into 24-hour hour:minute text for the rows.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_board);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));
        // Resets the pause timestamp kept on MainFragmentActivity, so that screen's own idle
        // timeout does not count time spent here.
        MainFragmentActivity.mPadPausedTime = 0;
        setProgressDialog();
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mOpen = getIntent().getBooleanExtra("open_message", false);
        customizeActionBar();
        initViews();
    }

    private void initViews() {
        mLayoutGroupList = findViewById(R.id.layoutRecordList);
        mLayoutEdit = findViewById(R.id.layoutEdit);
        mBtnMarkAllRead = findViewById(R.id.btnReadAll);
        mBtnFinish = findViewById(R.id.btnFinish);

        // The adapter starts with the current empty lists; the fields are then replaced with fresh
        // lists that the callback fills and later passes in through updateRecordsList.
        mAdapter = new BulletinBoardListViewAdapter(this, groups, records);
        mAdapter.setOnItemClickListener(mOnRecordItemClickListener);
        mLayoutGroupList.setAdapter(mAdapter);
        groups = new ArrayList<>();
        records = new ArrayList<>();
        // The spinner stays up until either callback dismisses it.
        showProgressDialog(true, false);
        mTestAPI.getNotificationList_noContent(new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray data) {
                showProgressDialog(false, false);
                try {
                    gAppDataMgr.setMessage_jsonArray(data);
                    BulletinBoardData group;
                    for (int i = 0; i < data.length(); i++) {
                        group = new BulletinBoardData();
                        // Each key of object i is taken as a date heading, and the group is added
                        // once per key, so group.date ends up holding the last key.
                        for (Iterator<String> iter = data.getJSONObject(i).keys(); iter.hasNext(); ) {
                            group.date = iter.next();
                            groups.add(group);
                        }

                        // The array stored under that date holds the records for this header.
                        int count = data.getJSONObject(i).getJSONArray(group.date).length();

                        ArrayList<BulletinBoardData> list = new ArrayList<>();
                        for (int j = 0; j < count; j++) {
                            BulletinBoardData record = new BulletinBoardData();
                            // The server sends seconds, so appending three zeros gives
                            // milliseconds: "60" becomes 60000, which is one minute after the
                            // epoch.
                            record.time = sdf.format(new Date(Long.parseLong(data.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("timestamp") + "000")));
                            record.id = (data.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("Mlid"));
                            record.title = (data.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("title"));
                            record.haveRead = (data.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getInt("read"));
                            record.lang = (data.getJSONObject(i).getJSONArray(group.date).getJSONObject(j).getString("lang"));
                            record.date = group.date;
                            list.add(record);
                            // Fills the title-keyed map that the click listener later reads from.
                            gAppDataMgr.setMessageMap(record.title, record);
                        }
                        records.add(list);
                    }
                    // Saved on the application object so other screens can reach the same lists.
                    gAppDataMgr.setMessageGroups(groups);
                    gAppDataMgr.setMessageRecords(records);
                    mAdapter.updateRecordsList(groups, records);

                    // Opens the first record only when the intent asked for it, no earlier screen
                    // has done so (the detail screen sets that flag), and the first group has at
                    // least one record.
                    if (mOpen && (!gAppDataMgr.getIsAlreadyAutoOpen()) && !records.isEmpty() && !records.get(0).isEmpty())//有需要再開啟第一則訊息
                    {
                        BulletinBoardData firstdata = records.get(0).get(0);
                        if (firstdata.haveRead == 0) {
                        mTestAPI.setNotificationRead(firstdata.id, "1", new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject data) {
                                int unread = gAppDataMgr.getUnReaded() - 1;
                                gAppDataMgr.setUnReaded(unread);
                                SharedPreferences prefs = getSharedPreferences(gAppDataMgr.getMyUid(), 0);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("unread", unread);
                                editor.apply();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        }
                        Intent intent = new Intent(BulletinBoardActivity.this, BulletinBoardDetailActivity.class);
                        intent.putExtra("date", firstdata.date + "  " + firstdata.time);
                        intent.putExtra("title", firstdata.title);
                        intent.putExtra("mlid", firstdata.id);
                        intent.putExtra("lang", firstdata.lang);
                        // Lets the detail screen tell an automatic open apart from a tap.
                        intent.putExtra("auto", true);

                        gAppDataMgr.setMessageMap(firstdata.title, firstdata);
                        // Checks the auto-open flag again just before starting the detail screen.
                        if (!gAppDataMgr.getIsAlreadyAutoOpen()) {
                            mAdapter.setChildHaveReaded(0, 0);
                            startActivity(intent);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops the parsing where it happened, so if it comes before
                    // updateRecordsList the adapter keeps showing its earlier lists.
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
    protected void onResume() {
        super.onResume();

        // Whole seconds, to match the value stored in onPause.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // With a pause stamped at 1000 and a resume at 4600, the gap is 3600 and the screen
            // returns to the index; a resume at 4599 only clears the stamp.
            if (currentTime - mPausedTime >= 3600) {
                Intent intent = new Intent(BulletinBoardActivity.this, IndexActivity.class);
                // Clears the activities above an existing index screen so the user lands on it.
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

        // Read by onResume to measure how long the screen stayed in the background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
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
        // Built once in onCreate and reused by showProgressDialog; touches outside cannot dismiss
        // it.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Both modes use a transparent background; dim also dims what is behind. The window is
     * changed after show().
     */
    private void showProgressDialog(boolean show, boolean dim) {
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
    public void onBackPressed() {
        // Lets the framework handle the back press and then closes the screen explicitly.
        super.onBackPressed();
        finish();
    }
}
