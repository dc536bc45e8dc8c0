/*
 * Shows and edits the face-recognition alert settings for one camera, identified by the uid, cid,
 * sn and pid that arrive with the intent. onCreate reads those extras, wires the toolbar and the
 * two master checkboxes, then loads the saved faces. The saved faces go into imgs, and
 * handleFaceDataAndUI rebuilds one row per face from that list. Every server call ends in
 * checkPwChange, which signs the user out on an HTTP 401. After more than an hour in the
 * background, onResume sends the user back to the index screen.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.vca.VcaAddFaceActivity;
import com.bradetro.pad.vca.VcaSavedFaceActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.SelectSavedPhotoAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFaceCheckActivity extends AppCompatActivity {

    private static final String TAG = "SetFaceCheckActivity";
    /**
     * Application object; a null uid in it means no session, and checkPwChange clears its list
     * data on a 401.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    private ImageButton mBtnBack;
    private TextView mTitle;
    private Button mDoneBtn;
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;

    /**
     * Camera identifiers taken from the intent; they are passed to every API call and to the
     * add-face and saved-face screens.
     */
    private String mUid, mCid, mSN;
    private TestAPI mTestAPI= new TestAPI();
    /**
     * Chooses the pad or the phone variant of the child screens and the login screen; it starts as
     * false.
     */
    private boolean mIsPad = false;

    private LinearLayout mLayoutNewFace;
    private LinearLayout mLayoutSavedFace;
    private CheckBox mChxSavedFace, mChxStrangerFace;
    /**
     * Sent as a string with every VCA setting call except the disable call in getSavedFace, which
     * passes "17" directly.
     */
    private int mPid;
    private LinearLayout mLayoutSavedFaceCheckbox;
    /**
     * When true, tapping the new-face entry shows a "less than 10" toast instead of opening the
     * add-face screen.
     */
    private boolean photoIsFull = false;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is waiting to be checked.
     */
    private long mPausedTime = 0;
    /**
     * Filled by getSavedFace and read by handleFaceDataAndUI; row taps update each item's alert
     * field in place.
     */
    private ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_facecheck_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a uid there is no logged-in session, so the user goes back to the index screen
        // and onCreate returns before any view is touched.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // The camera and the face kind come with the intent, as for the other Video AI screens;
        // 17 is the face recognition kind.
        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSN = intent.getStringExtra("sn");
        // Falls back to 17 when the caller sent no pid.
        mPid = intent.getIntExtra("pid", 17);

        // Must run before any back press, because leaveWarning reads mDoneBtn, which is looked up
        // here.
        customizeActionBar();

        // The widgets are looked up inside the fragment container view, and this call also starts
        // the saved-face request.
        initialWidget(findViewById(R.id.fragment_container));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Current time in whole seconds, the same unit as mPausedTime.
        long time_now = Calendar.getInstance().getTimeInMillis() / 1000;

        if(mPausedTime > 0) {
            // Example: paused at 1000 and resumed at 4700 gives 3700, which is at least 3600, so
            // the user is sent home; resumed at 2000 gives 1000, so only the timestamp is cleared.
            if ((time_now - mPausedTime) >= 3600) {
                //退回首頁重登入
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                // Clearing the timestamp means a later resume without a new pause does not trigger
                // the timeout.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause and checked by the next onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DBLog.d(TAG, "onActivityResult");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Passes the result on to whichever fragment currently sits in the container.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also calls onBackPressed, so both paths go through the same
        // check.
        leaveWarning();
    }

    private void leaveWarning() {
        // 先檢查 mDoneBtn 的狀態
        if (mDoneBtn.getVisibility() == View.VISIBLE) {
            // 顯示AlertDialog
            showAlertSaveDialog();
        } else {
            // 直接調用 finish()
            finish();
        }
    }

    private void showAlertSaveDialog() {
        // Each call builds a new dialog and stores it in mAlertSaveDialog, so the button listeners
        // below always refer to the dialog just shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View customDialog = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(customDialog, 0, 0, 0, 0);
        // Only the two buttons close the dialog; a tap outside it does not.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);
        mAlertSavebtnCancel = customDialog.findViewById(R.id.btn_cancel);
        // The confirm control is a ConstraintLayout used as a button, not a Button.
        mAlertSavebtnOK = customDialog.findViewById(R.id.btn_send);
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish()
                finish();
                mAlertSaveDialog.dismiss();
            }
        });
        // 以下为手动显示dialog
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            // The window attributes are copied, then changed to full width, content height and
            // bottom gravity, so the dialog appears as a sheet along the bottom edge.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            params.copyFrom(window.getAttributes());

            // Removing the decor padding lets the sheet touch both screen edges.
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    private void initialWidget(View view) {
        mChxSavedFace = view.findViewById(R.id.checkbox_saved_face);
        mChxStrangerFace = view.findViewById(R.id.checkbox_stranger_face);
        mLayoutNewFace = view.findViewById(R.id.enter_new_face);
        mLayoutSavedFace = view.findViewById(R.id.layout_enter_saved_face);
        mLayoutSavedFaceCheckbox = view.findViewById(R.id.checkboxContainer);

        // A CheckBox has already toggled itself when onClick runs, so isChecked() reports the new
        // state that is sent to the server.
        mChxSavedFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTestAPI.setVcaCommunicate(mUid, mCid, String.valueOf(mPid), "saved_face", mChxSavedFace.isChecked() ? "1" : "0",
                        new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                // Only a successful call rebuilds the rows, so their icons and
                                // clickability follow the new master state.
                                handleFaceDataAndUI();
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });

            }
        });

        mChxStrangerFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the saved-face toggle, but with the "strange_face" key; it does not
                // redraw any rows.
                mTestAPI.setVcaCommunicate(mUid, mCid, String.valueOf(mPid), "strange_face", mChxStrangerFace.isChecked() ? "1" : "0",
                        new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });

            }
        });
        //轉新頁面
        mLayoutNewFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoIsFull is only read here; while it is false, the add-face screen opens.
                if(photoIsFull){
                    Toast.makeText(SetFaceCheckActivity.this, R.string.Settings_Set_Video_Ai_Edit_Face_less_10, Toast.LENGTH_LONG).show();
                }
                else {
                    // 轉新頁面
                    Class<?> targetActivityClass = mIsPad ? VcaAddFaceActivity.class : com.bradetro.phone.vca.VcaAddFaceActivity.class;
                    // Passes the same uid, cid and sn this screen received.
                    Intent intent = new Intent(SetFaceCheckActivity.this, targetActivityClass);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("sn", mSN);
                    startActivity(intent);
                }

            }
        });
        //轉新頁面
        mLayoutSavedFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> targetActivityClass = mIsPad ? VcaSavedFaceActivity.class : com.bradetro.phone.vca.VcaSavedFaceActivity.class;

                // The saved-face screen gets only uid and cid.
                Intent intent = new Intent(SetFaceCheckActivity.this, targetActivityClass);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                startActivity(intent);
            }
        });
        // Runs last, after every listener is registered, so a quick response finds the widgets
        // ready.
        getSavedFace();
    }

    private int getNumberOfPeople() {
        // The count is the size of the list loaded by the last getSavedFace.
        return imgs.size();
    }


    private void handleFaceDataAndUI() {
        // Removing the old rows first keeps repeated calls, such as after each master toggle, from
        // adding duplicates.
        mLayoutSavedFaceCheckbox.removeAllViews();
        int numberOfPeople = getNumberOfPeople();

        // The container is made visible only when there is at least one face; with zero faces its
        // visibility is left unchanged.
        if (numberOfPeople != 0) {
            mLayoutSavedFaceCheckbox.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < numberOfPeople; i++) {

            SelectSavedPhotoAdapter.SavedPhotoItem item = imgs.get(i);

            // 创建一个 RelativeLayout 作为容器
            RelativeLayout container = new RelativeLayout(this);
            // Converts dp to pixels for the current screen; at density 2.0, 8 dp gives 16 px, 20
            // dp gives 40 px and 30 dp gives 60 px.
            int marginTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            int marginLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, // 宽度设置为match_parent
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            containerLayoutParams.setMargins(0, marginTopBottom, 0, marginTopBottom); // 设置marginTop和marginBottom为8dp
            container.setLayoutParams(containerLayoutParams);

            // 创建一个 TextView
            TextView textView = new TextView(this);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // 设置文字大小
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    height
            );
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textParams.setMargins(marginLeftRight, 0, 0, 0);
            textView.setLayoutParams(textParams);

            // 创建一个 checkbox

            boolean[] isChecked = {"1".equals(item.alert)};
            ImageView checkBox = new ImageView(this);
            checkBox.setId(View.generateViewId()); // 动态生成 ID

            // With the saved-face master on, alerted faces get the normal check icon; with it off,
            // they get the failed-check icon; faces without an alert get the unchecked icon in
            // both cases.
            if(mChxSavedFace.isChecked()) {
                // 根据ch狀態設置圖
                if (isChecked[0]) {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_check));}
                else {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_uncheck_forgot));}
            }else{
                // 根据ch狀態設置圖
                if (isChecked[0]) {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_check_fail));}
                else {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_uncheck_forgot));}
            }

            RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The right margin reuses the 30 dp row height.
            checkBoxLayoutParams.setMargins(0, 0, height, 0); // 增加右邊的间距
            checkBox.setLayoutParams(checkBoxLayoutParams);

            // 将 TextView 和 CheckBox 添加到容器
            container.addView(textView);
            container.addView(checkBox);

            // 僅在開啟已存人臉時可點擊切換
            if(mChxSavedFace.isChecked()) {
                // Each tap flips the local state, swaps the icon and sends the new value to the
                // server for this image only.
                container.setOnClickListener(v -> {
                    // 切换 isChecked 的值
                    isChecked[0] = !isChecked[0];
                    // 根据新的 isChecked 設置圖
                    if (isChecked[0]) {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_check));}
                    else {checkBox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_square_uncheck_forgot));}
                    // Writing back to the item keeps the state when the rows are rebuilt later.
                    item.alert = isChecked[0] ? "1" : "0";
                    // 请求API
                    sendFaceAlertAPI(item.imgId,isChecked[0]);

                });}else {
                // Removes any listener, so rows do nothing while the master toggle is off.
                container.setOnClickListener(null);
            }




            mLayoutSavedFaceCheckbox.addView(container);

            // A divider goes only between rows; three faces give row, divider, row, divider, row.
            if (i < numberOfPeople - 1) {
                View border = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                border.setLayoutParams(params);
                border.setBackground(ContextCompat.getDrawable(this, R.drawable.about_page_divider));
                mLayoutSavedFaceCheckbox.addView(border);
            }
        }
    }

    private void sendFaceAlertAPI(String imgId,boolean isChecked) {
        // The server takes "1" for alert on and "0" for off.
        String check = isChecked?"1":"0";

        mTestAPI.setVcaCommunicateFaceAlert(mUid, mCid, String.valueOf(mPid), imgId,check,
                new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
    }

    private void getSavedFace() {
        // Clears the list before the request, so faces from an earlier load are not kept.
        imgs.clear();

        mTestAPI.getVcaSavedFace(mUid, mCid,
                new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            // If the key is missing, nothing is parsed and no rows are drawn.
                            if (response.has("saved_face_img")) {
                                JSONArray saved_img = response.getJSONArray("saved_face_img");
                                // Sets a static flag on SetVcaEditActivity to true when the server
                                // returned no saved faces.
                                SetVcaEditActivity.photoIsEmpty = saved_img.length() < 1;

                                if (saved_img.length() > 0) {
                                    for (int i = 0; i < saved_img.length(); i++) {
                                        SelectSavedPhotoAdapter.SavedPhotoItem savedPhotoItem = new SelectSavedPhotoAdapter.SavedPhotoItem();
                                        // optString gives an empty string for a missing field, so
                                        // a partial entry still becomes an item.
                                        savedPhotoItem.imgId = saved_img.optJSONObject(i).optString("imageid");
                                        savedPhotoItem.imgUrl = saved_img.optJSONObject(i).optString("imgurl");
                                        savedPhotoItem.name = saved_img.optJSONObject(i).optString("name");
                                        savedPhotoItem.alert = saved_img.optJSONObject(i).optString("alert");
                                        imgs.add(savedPhotoItem);
                                    }
                                    // Rows are drawn once, after every entry has been added.
                                    handleFaceDataAndUI();
                                }else{
                                    // With no saved faces, face recognition (kind "17") is
                                    // switched off through the "enable" key.
                                    mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "0",
                                            new TestAPI.TestAPICallback<JSONObject>() {
                                                @Override
                                                public void onComplete(JSONObject response) {
                                                    checkPwChange();
                                                }

                                                @Override
                                                public void onFail() {
                                                    checkPwChange();
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after any parsing outcome, including an exception, so a 401 still
                        // leads to a sign-out.
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
    }

    private void checkPwChange() {
        // https_code is a static value shared through HttpClientManager; it holds the status of
        // the last response, so a 401 from any call triggers the sign-out.
        if(HttpClientManager.https_code == 401){
            // Redirect back to login page
            SharedPreferences settingsLogout = this.getSharedPreferences("Logout", MODE_PRIVATE);
            SharedPreferences.Editor logoutEditor = settingsLogout.edit();
            logoutEditor.putBoolean("logout", true);
            logoutEditor.remove("account");
            logoutEditor.remove("password");
            logoutEditor.remove("hash");
            logoutEditor.remove("hash_fcm");
            logoutEditor.apply();
            LoginSharedPreferences.init(SetFaceCheckActivity.this);
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm","");
            // Resetting the loading time and clearing the shown list make the next login load the
            // list again.
            gAppDataMgr.setMyBradeTroListLoagingTime(0);
            gAppDataMgr.getMyBradeTroList_Show().clear();

            Intent intent;
            if(!mIsPad)
                intent = new Intent(this, LoginActivity.class);
            else
                intent = new Intent(this, com.bradetro.pad.LoginActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tells the login screen that it was opened for a re-login.
            intent.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(intent);
            finish();

            // Called after finish() so that other open activities are closed as well.
            MyBradeTroGlobalVariable.closeActivity();

        }
    }


    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        // Back clicks are routed to onBackPressed, and from there to leaveWarning.
        mTitle.setText(getResources().getString(R.string.VideoAI_Page_Face_Recognition_Title));
        mBtnBack = (ImageButton)findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Its visibility decides whether leaving asks for confirmation.
        mDoneBtn = findViewById(R.id.set_alert_done_btn);
    }
}
