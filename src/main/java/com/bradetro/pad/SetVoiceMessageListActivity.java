/*
 * Lists the voice messages stored for one device. onCreate checks the login, reads the uid, sn,
 * vshost and itoken extras, wires the add button and a RecyclerView adapter over mItems, and
 * observes a view model's delete state. Every start fetches the list through
 * TestAPI.getVoiceMessageInfo and refills mItems together with four parallel lists of file names,
 * names, urls and lengths, which share one index per row. Row taps come back through
 * onDeleteClick, which runs a deleteVoiceMessage task and then reloads, and through onCheckClick,
 * which opens the edit screen with that row's values. A 401 status sends the user to log in again.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.VoiceMessageListViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.VoiceMessageItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.viewmodel.VoiceMessageListViewModel;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class SetVoiceMessageListActivity extends AppCompatActivity implements VoiceMessageListViewAdapter.OnClickListener {
    private static final String TAG = "VoiceList";
    private MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mBtnBack;
    private TextView mTitle;

    /**
     * Pause time in whole seconds, with 0 meaning none. onRestart reads it before onResume clears
     * it.
     */
    private long mPausedTime = 0;

    private ImageButton mAddBtn;  //添加語音訊息的新增按鈕
    private RecyclerView listView;

    private VoiceMessageListViewModel voiceMessageListViewModel;

    /**
     * Set from the length of each fetched list and lowered by one after each successful delete.
     * The add button compares it against 4.
     */
    private int mNumber;  //後台回傳預設音頻的總數
    private String mUid;
    private String mSn;
    private String mVsHost;
    private String mVsToken;

    //多料放一起放了，方便操作
    private ArrayList<VoiceMessageItem> mItems;
    /**
     * Scratch item used only while a fetched row is being built.
     */
    private VoiceMessageItem mItem;
    private VoiceMessageListViewAdapter adapter;
    private TestAPI mTestAPI;
    private ProgressDialog mProgressDialog;

    /**
     * Parallel to mItems: index i in each of these four lists describes row i. This is why
     * onDeleteClick and onCheckClick can look a row up by its adapter position.
     */
    private ArrayList<String> mFileNames;
    private ArrayList<String> mNameList;
    private ArrayList<String> mUrls;
    private ArrayList<String> mLengths;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_voice_message_list);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        //當登出後，應該返回首頁
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(SetVoiceMessageListActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mSn = intent.getStringExtra("sn");
        mVsHost = intent.getStringExtra("vshost");
        mVsToken = intent.getStringExtra("itoken");
        // Stays 0 until the first fetch completes, so the add button is allowed before any data
        // arrives.
        mNumber = 0;

        mFileNames = new ArrayList<>();
        mNameList = new ArrayList<>();
        mUrls = new ArrayList<>();
        mLengths = new ArrayList<>();

        mAddBtn = (ImageButton) findViewById(R.id.activity_voice_message_add);
        listView = (RecyclerView) findViewById(R.id.activity_voice_message_list);

        mTestAPI = new TestAPI();

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an equality test, so only a count of exactly 4 shows the warning. Any
                // other count opens the add screen with the current count and names.
                if (mNumber == 4) {  //當語音訊息列表的數量為4個時，則不允許新添
                    showWarningDialog();
                } else {
                    Intent intent = new Intent(SetVoiceMessageListActivity.this, SetAddVoiceMessageActivity.class);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    intent.putExtra("number", mNumber);//預設羅列的總數
                    // Passes the list of names currently shown.
                    intent.putExtra("name_list", mNameList);
                    startActivity(intent);
                }

            }
        });

        customizeActionBar();

        //語音訊息列表
        mItems = new ArrayList<>();
        // Clearing a list that was just created has no effect.
        mItems.clear();
        mItem = new VoiceMessageItem();

        // The adapter holds this same mItems list, so after mItems is cleared or filled,
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new VoiceMessageListViewAdapter(this, mItems);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports delete and check taps back to this activity through onDeleteClick
        // and onCheckClick.
        adapter.setOnClickListener(this);

        //取得資料觀察者
        observerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start. When the user returns from the add or edit screens, onRestart
        // runs first and can also start a load.
        getVoiceMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long MyCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if ((MyCurrentTime - mPausedTime) >= 3600) {  //  軟體背景超過1小時，按回應用視窗時，直接登出
                Intent intent = new Intent(SetVoiceMessageListActivity.this, IndexActivity.class);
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
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After a pause of an hour or more onResume finishes this screen, so nothing is reloaded.
        if (Calendar.getInstance().getTimeInMillis() / 1000 - mPausedTime < 3600) {
            getVoiceMessage();
        }
    }

    private void observerData() {
        voiceMessageListViewModel = new VoiceMessageListViewModel();
        // Tied to this activity's lifecycle, so updates arrive only while it is started. A true
        // state removes the row at the position that onDeleteClick stored; false changes nothing.
        voiceMessageListViewModel.getDelete_State().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status) {
                    mItems.remove(voiceMessageListViewModel.getItem_position());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Setting_Title_Audio));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The dialog is built once and then reused. It is shown or dismissed only when its current
     * state differs, so repeated calls never stack dialogs or dismiss one that is already hidden.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (show) {
            if (! mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    @Override
    public synchronized void onDeleteClick(int position) {
        voiceMessageListViewModel.setItem_position(position);
        // The row's stored file name is the task's single argument.
        new deleteVoiceMessage().execute(mFileNames.get(position));
    }

    @Override
    public void onCheckClick(int position) {
        // Each value is read at the tapped position from the parallel lists filled by
        // getVoiceMessage.
        Intent intent = new Intent(SetVoiceMessageListActivity.this, SetEditVoiceMessageActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("sn", mSn);
        intent.putExtra("vshost", mVsHost);
        intent.putExtra("itoken", mVsToken);
        intent.putExtra("number", mNumber);
        intent.putExtra("name", mNameList.get(position));
        intent.putExtra("filename", mFileNames.get(position));
        intent.putExtra("url", mUrls.get(position));
        intent.putExtra("length", mLengths.get(position));

        startActivity(intent);
    }

    //當超過語音訊息的羅列上限時，跳出提示視窗
    private void showWarningDialog() {
        // Uses a custom layout with a transparent dialog style. Only its OK view dismisses it,
        // because touching outside is disabled.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        final View view = this.getLayoutInflater().inflate(R.layout.set_audio_warning_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //hide softkeyboard
        dialog.setView(view, 0, 0 , 0, 0);   //no spacing around the view
        dialog.setCanceledOnTouchOutside(false);
        TextView mBtnOK = (TextView) view.findViewById(R.id.voice_warning_btn_ok);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Window attributes are changed after show(), once the window exists. The result is full
        // width with 15-pixel side padding on the decor view, centred vertically at wrap height.
        dialog.show();

        //以下用來計算層面對話框的寬度、高度
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15,0,15,0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    //取得現在所有羅列的音頻資料
    private void getVoiceMessage() {
        // The progress dialog stays up until one of the callbacks hides it.
        showProgressDialog(true);
        mTestAPI.getVoiceMessageInfo(mSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray result) {
                // The 401 check reads the shared static https_code, not the result array.
                if (HttpClientManager.https_code == 401) {
                    showProgressDialog(false);
                    checkPwChange();
                } else {
                    // The count comes from the raw array length, so it includes rows that later
                    // fail to parse.
                    mNumber = result.length();
                    // All five lists are cleared together so that their indices restart at 0 in
                    // step.
                    mItems.clear();
                    mFileNames.clear();
                    mNameList.clear();
                    mUrls.clear();
                    mLengths.clear();
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            Log.d("Item", result.getJSONObject(i).toString());
                            mFileNames.add(result.getJSONObject(i).getString("filename"));
                            mNameList.add(result.getJSONObject(i).getString("name"));
                            mUrls.add(result.getJSONObject(i).getString("url"));
                            mLengths.add(result.getJSONObject(i).getString("length"));

                            // The list item carries only the name; the file name, url and length
                            // live in the parallel lists.
                            mItem = new VoiceMessageItem();
                            mItem.setName(result.getJSONObject(i).getString("name"));
                            mItems.add(mItem);
                            adapter.notifyDataSetChanged();
                            mItem = null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    showProgressDialog(false);
                }

            }

            @Override
            public void onFail() {
                // Any failure hides the dialog. Only a 401 goes further, and other failures leave
                // the previously shown list in place.
                showProgressDialog(false);
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });

    }

    /**
     * Forces a fresh login. It marks the Logout preferences as logged out, removes the saved
     * account, password and hashes from both that store and LoginSharedPreferences, resets the
     * cached device list and its loading time, and then opens LoginActivity with the relogin flag.
     */
    private void checkPwChange() {
        //--clear login flag
        SharedPreferences share = this.getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("logout", true);

        //--clear user account and password for auto login
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");//清除掉hash_fcm資訊

        editor.apply();

        // init comes before the editString calls that depend on it.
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
        MyBradeTroGlobalVariable.closeActivity();
    }

    //刪除語音訊息
    class deleteVoiceMessage extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used, namely the file name passed by onDeleteClick.
            String filenames = strings[0];

            mTestAPI.delete_VoiceMessage(mUid, mSn, mVsHost, mVsToken, filenames, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    // Only the exact reply "OK" counts as success. Any other reply, or onFail,
                    // leaves the count and lists unchanged, and onPostExecute reloads either way.
                    if (result.equals("OK")) {
                        voiceMessageListViewModel.setDelete_State(true);
                        // For example, a full list of 4 drops to 3, which lets the add button open
                        // the add screen again.
                        mNumber = mNumber - 1; //當刪除一個時，語音訊息的數量會減1，在此變數重新計算，達到4時不允許再新增語音訊息

                        // The deleted row is also dropped from these lists, so they stay aligned
                        // with mItems until the next getVoiceMessage refills them.
                        int position = voiceMessageListViewModel.getItem_position();
                        mFileNames.remove(position);
                        mNameList.remove(position);
                        mUrls.remove(position);
                        mLengths.remove(position);
                    }
                }

                @Override
                public void onFail() {

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The delete above runs synchronously on the worker thread, so the list is reloaded
            // here on the UI thread once it has finished; the reload closes the dialog.
            getVoiceMessage();
        }
    }

}
