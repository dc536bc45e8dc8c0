/*
 * Lists the voice messages stored for one device, looked up by its serial number, and lets the
 * user add one (up to four), open one for editing, or delete one. Each onResume calls
 * getVoiceMessage, which rebuilds four parallel string lists and the adapter's rows from the
 * server reply, so index i in every list refers to the same message. A delete runs in
 * deleteVoiceMessage: the view model keeps the tapped position, and the callback drops that entry
 * from the string lists and flags the view model, whose observer drops the row; the list is then
 * fetched again. A pause of an hour or more sends the user back to IndexActivity, and an HTTP 401
 * clears saved credentials and opens the login screen.
 */
package com.bradetro.phone;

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
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is pending, so the first
     * onResume after onCreate skips the timeout check.
     */
    private long mPausedTime = 0;
    private ProgressDialog mProgressDialog;

    private String mUid, mSn, mVsHost, mVsToken;
    /**
     * Count of messages as reported by the last fetch; lowered by one on a successful delete and
     * compared with 4 before the add screen is opened.
     */
    private int mNumber;
    /**
     * Parallel lists filled together by getVoiceMessage; position i in each of them, and in
     * mItems, describes the same message, which is how adapter click positions are used to index
     * them.
     */
    private ArrayList<String> mFileNames, mNameList, mUrls, mLengths;

    private TextView mTitle;
    private ImageButton mBtnBack, mAddBtn;
    private RecyclerView listView;
    private VoiceMessageListViewAdapter adapter;
    private ArrayList<VoiceMessageItem> mItems;
    private VoiceMessageItem mItem;

    private TestAPI mTestAPI;
    private VoiceMessageListViewModel voiceMessageListViewModel;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_message_list);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a logged-in uid in the application object the screen cannot run, so it returns
        // to IndexActivity and closes; none of the fields below are set in that case.
        if (gAppDataMgr.getMyUid() == null) {
            Intent newIntent = new Intent(this, IndexActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
        } else {
            Intent intent = getIntent();
            // The uid, serial, host and token extras are forwarded unchanged to the add and edit
            // screens and to the delete request.
            mUid = intent.getStringExtra("uid");
            mSn = intent.getStringExtra("sn");
            mVsHost = intent.getStringExtra("vshost");
            mVsToken = intent.getStringExtra("itoken");

            mNumber = 0;
            mFileNames = new ArrayList<>();
            mNameList = new ArrayList<>();
            mUrls = new ArrayList<>();
            mLengths = new ArrayList<>();

            RecyclerView.LayoutManager layoutManager;
            mAddBtn = findViewById(R.id.activity_voice_message_add);
            listView = findViewById(R.id.activity_voice_message_list);

            mTestAPI = new TestAPI();

            mAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Four is the limit: with mNumber at 4 the warning dialog replaces the add
                    // screen; otherwise the add screen receives the current count and the existing
                    // names.
                    if (mNumber == 4) {
                        showMaxDialog();
                    } else {
                        Intent intent = new Intent(SetVoiceMessageListActivity.this, SetAddVoiceMessageActivity.class);
                        intent.putExtra("uid", mUid);
                        intent.putExtra("sn", mSn);
                        intent.putExtra("vshost", mVsHost);
                        intent.putExtra("itoken", mVsToken);
                        intent.putExtra("number", mNumber);
                        intent.putExtra("name_list", mNameList);
                        startActivity(intent);
                    }
                }
            });

            customizeActionBar();

            mItems = new ArrayList<>();
            mItems.clear();
            mItem = new VoiceMessageItem();
            // The adapter is built over mItems; the code below mutates mItems and then calls
            // notifyDataSetChanged rather than handing the adapter a new list.
            adapter = new VoiceMessageListViewAdapter(this, mItems);
            layoutManager = new LinearLayoutManager(this);

            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);
            // Registers this activity for the adapter's delete and check callbacks, onDeleteClick
            // and onCheckClick.
            adapter.setOnClickListener(this);

            // The view model is created here, before any delete can be tapped, because
            // onDeleteClick and the delete task both read and write it.
            observerData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Time is compared in whole seconds: paused at 1000 and resumed at 4600 gives 3600, which
        // meets the 60*60 limit and restarts from IndexActivity; resumed at 4599 instead clears
        // the stamp and reloads.
        long current_time = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if ((current_time - mPausedTime) >= 60 * 60) {
                //restart from first page
                Intent newIntent = new Intent(this, IndexActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                finish();
                // Returning here skips the list fetch for an activity that is finishing.
                return;
            } else {
                mPausedTime = 0;
            }
        }
        // The list is refetched on every resume, which also picks up messages added or edited on
        // the screens opened from here.
        getVoiceMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stamped on every pause and read on the next resume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void observerData() {
        // Created directly rather than through a ViewModelProvider, so its state lives only as
        // long as this activity instance.
        voiceMessageListViewModel = new VoiceMessageListViewModel();
        voiceMessageListViewModel.getDelete_State().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // The position was stored by onDeleteClick before the request started, so the row
                // removed is the one the user tapped; the string lists are trimmed separately in
                // the delete callback.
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
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showProgressDialog(boolean state) {
        // One dialog is built lazily and reused for every load and delete; tapping outside does
        // not cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Show and dismiss are guarded by isShowing, so repeated calls with the same state do
        // nothing, e.g. a delete's onPreExecute followed by the refetch both asking to show.
        if (state) {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    //item delete interface
    @Override
    public synchronized void onDeleteClick(int position) {
        // The view model holds a single position, read later by the delete callback and the
        // observer; a second tap before the first request ends replaces it.
        voiceMessageListViewModel.setItem_position(position);

        String[] data = new String[1];
        // The file name at the same index identifies the message to the server.
        data[0] = mFileNames.get(position);
        new deleteVoiceMessage().execute(data);
    }

    @Override
    public void onCheckClick(int position) {
        // The edit screen receives the row's name, file name, URL and length from the parallel
        // lists at the tapped index, plus the credentials and current count.
        Intent intent = new Intent(this, SetEditVoiceMessageActivity.class);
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

    // 最多設定 4 個
    private void showMaxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.set_audio_warning_dialog, null);

        // Only the OK button closes the dialog: touches outside are ignored, and the button does
        // nothing but dismiss.
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        TextView yes_btn = (TextView) dialogView.findViewById(R.id.voice_warning_btn_ok);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Window size is set after show(): MATCH_PARENT width with 15-pixel padding on each side
        // of the decor view, wrap-content height, centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window alertWindow = dialog.getWindow();
        params.copyFrom(alertWindow.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        alertWindow.setAttributes(params);
    }

    //get voice message
    private void getVoiceMessage() {
        showProgressDialog(true);
        mTestAPI.getVoiceMessageInfo(mSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray results) {
                // The status code is read from a static field on HttpClientManager rather than
                // from the callback arguments; 401 is handled as an expired login.
                if (HttpClientManager.https_code == 401) {
                    showProgressDialog(false);
                    checkPwChange();
                } else {
                    // The count is taken from the array length before parsing, and every list is
                    // cleared so the rebuilt lists start aligned at index 0.
                    mNumber = results.length();
                    mItems.clear();
                    mFileNames.clear();
                    mNameList.clear();
                    mUrls.clear();
                    mLengths.clear();
                    // Each entry needs filename, name, url and length strings; getString throws
                    // JSONException for a missing key, which is printed before the loop moves to
                    // the next entry.
                    for (int i = 0; i < results.length(); i++) {
                        try {
                            Log.d("Item", results.getJSONObject(i).toString());
                            mFileNames.add(results.getJSONObject(i).getString("filename"));
                            mNameList.add(results.getJSONObject(i).getString("name"));
                            mUrls.add(results.getJSONObject(i).getString("url"));
                            mLengths.add(results.getJSONObject(i).getString("length"));

                            // A fresh item per entry carries only the name shown in the row; the
                            // other fields stay in the parallel lists.
                            mItem = new VoiceMessageItem();
                            mItem.setName(results.getJSONObject(i).getString("name"));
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
                showProgressDialog(false);

                // A failed request logs the user out only on 401; other failures leave the
                // previous list on screen.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    private void checkPwChange() {
        // Marks the session as logged out and removes the saved login fields from the "Logout"
        // preferences, then blanks the same four keys in LoginSharedPreferences after initialising
        // it with this context.
        SharedPreferences sp = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();
        //reset account/pw in secure store
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");
        //re enter login page
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        // LoginActivity is opened with CLEAR_TOP and RESULT_CODE_RELOGIN set to true, then
        // MyBradeTroGlobalVariable.closeActivity is called.
        Intent newIntent = new Intent(this, LoginActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(newIntent);
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Runs one delete per execution; the file name arrives as the only element of the varargs
     * array.
     */
    class deleteVoiceMessage extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... data) {
            String file_name = data[0];

            // On an "OK" reply the callback flags the view model, lowers mNumber and removes the
            // stored position from all four string lists; any other reply or a failure changes
            // nothing here.
            mTestAPI.delete_VoiceMessage(mUid, mSn, mVsHost, mVsToken, file_name, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String results) {
                    if (results.equals("OK")) {
                        //update list
                        voiceMessageListViewModel.setDelete_State(true);
                        mNumber = mNumber - 1;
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
        protected void onPostExecute(String message) {
            // The list is refetched after every delete attempt, whatever its outcome, which
            // replaces all lists from the server reply.
            getVoiceMessage();
        }
    }

}
