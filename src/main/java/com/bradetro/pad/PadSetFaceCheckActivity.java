/*
 * Shows the face recognition settings for one camera: two checkboxes that switch saved-face and
 * stranger-face alerts on the server, and two rows that open the add-face and saved-face screens.
 * onCreate sends the user back to IndexActivity when the application holds no user id; otherwise
 * it reads the camera ids from the intent and wires up the toolbar and widgets. Each checkbox
 * click sends its new state through TestAPI. Whatever the outcome, checkPwChange then runs, and it
 * logs the user out when the last HTTP status was 401. onPause records the time, and onResume
 * returns to IndexActivity after an hour or more away.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.vca.VcaAddFaceActivity;
import com.bradetro.pad.vca.VcaSavedFaceActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONObject;

public class PadSetFaceCheckActivity extends AppCompatActivity {
    private static final String TAG = "SetFaceCheckActivity";
    /**
     * Camera identity from the launching intent; mUid and mCid go with every server call and every
     * screen opened from here, while mSN goes only to the add-face screen.
     */
    private String mUid, mSN, mCid;
    private int mPid;
    MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI = new TestAPI();
    private Button mDoneBtn;
    private CheckBox mChxSavedFace, mChxStrangerFace;
    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mLayoutNewFace, mLayoutSavedFace;
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    /**
     * Chooses between the pad and phone variants of the add-face, saved-face and login screens.
     */
    private boolean mIsPad = true;
    /**
     * When true, tapping the new-face row shows a toast instead of opening the add-face screen.
     */
    private boolean photoIsFull = false;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is waiting to be checked in
     * onResume.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_facecheck_page_pad);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a user id in the application state the user is sent to IndexActivity, with
        // FLAG_ACTIVITY_CLEAR_TOP dropping the activities above it, and none of the fields below
        // are set.
        if (null == gAppDataMgr.getMyUid()) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // The camera and the face kind come with the intent, as for the other Video AI
            // screens; 17 is the face recognition kind.
            Intent intent = getIntent();
            mUid = intent.getStringExtra("uid");
            mCid = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            mPid = intent.getIntExtra("pid", 17);

            // customizeActionBar sets mDoneBtn, which leaveWarning reads on every back press.
            customizeActionBar();

            View rootView = findViewById(R.id.fragment_container);
            initialWidget(rootView);

        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both stamps are whole seconds, so the limit 60*60 is 3600: paused at 1000 and resumed at
        // 4600 gives 3600 and returns to IndexActivity, while resuming at 4599 only clears the
        // stamp.
        long curr_time = Calendar.getInstance().getTimeInMillis() / 1000;
        if(mPausedTime > 0){
            if ( curr_time - mPausedTime >= 60*60) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else{
                // Resets the stamp so that only the next onPause starts a new timing.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DBLog.d(TAG, "onActivityResult");
        // Passes the result on to the fragment that sits in fragment_container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar back button end up here.
        leaveWarning();
    }

    private void leaveWarning() {
        // While the done button is visible, leaving goes through the confirm dialog; otherwise the
        // screen closes at once.
        if (mDoneBtn.getVisibility() == View.VISIBLE) {
            showAlertSaveDialog();
        } else {
            finish();
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog is built from alter_save_dialog on every call; its cancel button only
        // dismisses it, while its send button finishes the activity and then dismisses it.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        View mAlertDialogView = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = mBuilder.create();
        //避免開啟dialog時鍵盤亂入
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(mAlertDialogView, 0, 0, 0, 0);
        // Touching outside does not close it, so only the two buttons end the dialog.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);
        mAlertSavebtnCancel = mAlertDialogView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = mAlertDialogView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertSaveDialog.dismiss();
            }
        });
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                mAlertSaveDialog.dismiss();
            }
        });

        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            // Display metrics
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // If the window service is missing, displayMetrics keeps its zero fields and the width
            // below comes out as 0.
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }

            // Width comes from the screen height with integer division: heightPixels 1200 gives
            // 1200/2 = 600, 600/3 = 200, 200*4 = 800 pixels.
            int dialogWidth = (displayMetrics.heightPixels / 2 / 3 * 4);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            // Size is set after show(), on a copy of the window's current attributes, so only
            // width, height and gravity change.
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            // set Dialog's width, height
            lp.copyFrom(window.getAttributes());
            lp.width = dialogWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Anchors the dialog at the bottom of the screen, with its height fitted to the
            // content.
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

        }
    }

    /**
     * Looks up the widgets inside the given fragment_container view, not the activity root, and
     * attaches their click handlers.
     */
    private void initialWidget(View view) {
        mChxSavedFace = view.findViewById(R.id.checkbox_saved_face);
        mChxStrangerFace = view.findViewById(R.id.checkbox_stranger_face);
        mLayoutNewFace = view.findViewById(R.id.enter_new_face);
        mLayoutSavedFace = view.findViewById(R.id.layout_enter_saved_face);

        mChxSavedFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the new checked state as "1" or "0" under the saved_face key, with mPid as
                // text; both callbacks only run checkPwChange, so the checkbox stays as the user
                // left it either way.
                mTestAPI.setVcaCommunicate(mUid, mCid, String.valueOf(mPid), "saved_face", mChxSavedFace.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject)
                    {
                        checkPwChange();
                    }

                    @Override
                    public void onFail()
                    {
                        checkPwChange();
                    }
                });
            }
        });
        mChxStrangerFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as for saved faces, but under the strange_face key and with the
                // stranger checkbox's state.
                mTestAPI.setVcaCommunicate(mUid, mCid, String.valueOf(mPid), "strange_face", mChxStrangerFace.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject)
                    {
                        checkPwChange();
                    }

                    @Override
                    public void onFail()
                    {
                        checkPwChange();
                    }
                });
            }
        });
        mLayoutNewFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoIsFull)
                {
                    Toast.makeText(PadSetFaceCheckActivity.this, R.string.Settings_Set_Video_Ai_Edit_Face_less_10, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent;

                    Class<?> cls = null;
                    // The add-face screen, pad or phone, receives uid, cid and sn.
                    if(mIsPad)
                    {
                        cls = VcaAddFaceActivity.class;
                    }
                    else
                    {
                        cls = com.bradetro.phone.vca.VcaAddFaceActivity.class;
                    }

                    intent = new Intent(PadSetFaceCheckActivity.this, cls);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("sn", mSN);
                    startActivity(intent);
                }
            }
        });
        mLayoutSavedFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> cls = null;
                // The saved-face screen receives only uid and cid, with no serial number.
                if(mIsPad)
                {
                    cls = VcaSavedFaceActivity.class;
                }
                else
                {
                    cls = com.bradetro.phone.vca.VcaSavedFaceActivity.class;
                }
                Intent intent = new Intent(PadSetFaceCheckActivity.this, cls);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs after each checkbox request and acts only when the static HttpClientManager.https_code
     * holds 401; any other status leaves everything as it is.
     */
    private void checkPwChange() {
        if(HttpClientManager.https_code == 401)
        {
            // Marks the user as logged out and removes the stored account, password, hash and
            // hash_fcm from the Logout preferences; apply() writes them asynchronously.
            SharedPreferences logout = getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor logout_editor = logout.edit();
            logout_editor.putBoolean("logout", true);
            logout_editor.remove("account");
            logout_editor.remove("password");
            logout_editor.remove("hash");
            logout_editor.remove("hash_fcm");
            logout_editor.apply();

            // The login store is blanked as well, by writing empty strings to the same four keys
            // rather than removing them.
            LoginSharedPreferences.init(this);
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");

            // Resets the list load time to 0 and empties the displayed list held by the
            // application.
            gAppDataMgr.setMyBradeTroListLoagingTime(0);
            gAppDataMgr.getMyBradeTroList_Show().clear();

            Intent intent;
            if(!mIsPad) {
                intent = new Intent(this, com.bradetro.phone.LoginActivity.class);
            }
            else
            {
                // With no import for it, LoginActivity here is the class in this package; the
                // RESULT_CODE_RELOGIN extra marks the launch as a relogin.
                intent = new Intent(this, LoginActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(intent);

            finish();

            // Called after finish() on this screen, as the last step of the logout.
            MyBradeTroGlobalVariable.closeActivity();
        }
    }

    /**
     * Finds the toolbar views, sets the face recognition title and routes the back button through
     * onBackPressed, so it gets the same prompt as the back key.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.VideoAI_Page_Face_Recognition_Title));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only looked up here; its visibility decides whether leaving shows the confirm dialog.
        mDoneBtn = findViewById(R.id.set_alert_done_btn);
    }

}
