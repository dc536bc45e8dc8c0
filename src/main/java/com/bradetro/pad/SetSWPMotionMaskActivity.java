/*
 * Lets the user edit a 16 by 10 grid of motion-mask cells drawn over a camera preview image, then
 * sends the grid to the server. The grid state lives in two parallel 160-entry arrays, the cell
 * views and their selected flags. turnDataToView fills them from a hex config string passed in the
 * intent, touches and the Set All and Clear buttons change them, and setVmdMaskConfigString turns
 * them back into a 64-digit hex string for TestAPI.setMotionMask. A shared application object
 * carries the "unsaved changes" flag and the saved config to other screens. Back or Cancel return
 * the last committed config as the activity result. A pause of an hour or more sends the user back
 * to IndexActivity.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSWPMotionMaskActivity  extends AppCompatActivity {

    private static final String TAG = "SWPMotionMaskActivity";
    private TextView mTitle;
    private ImageButton mBtnBack;
    private TestAPI mTestAPI = new TestAPI();

    private ConstraintLayout mLayoutBackground;
    private ImageView mPreviewImage;
    private Button mSetAllBtn,mSetClearBtn,mSetSaveBtn,mSetCancelBtn;
    private ConstraintLayout mLayout;
    /**
     * One view per grid cell, filled by initialWidget from ids motion_mask_0 to motion_mask_159;
     * the index is row * 16 + column, the same numbering checkMove produces.
     */
    private View mMotionMask[] = new View[160];
    /**
     * Selection state parallel to mMotionMask; the encoder reads only this array, not the views'
     * activated state, so every change must update both together.
     */
    private boolean mViewClick[] = new boolean[160];
    /**
     * Edges of mLayout taken from getLeft/getRight/getTop/getBottom, which are relative to
     * mLayout's parent; they stay zero until the runnable posted in setClickListener runs after
     * layout.
     */
    private float mLayoutEnd,mLayoutStart,mLayoutTop,mLayoutBottom;
    /**
     * Index of the cell last hit during the current touch gesture, or -1 when no gesture is in
     * progress.
     */
    private int mIdSlide = -1;
    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;
    private AlertDialog mAlertSaveDialog;

    /**
     * Application object holding the signed-in user id and the flags shared with other screens:
     * the leaving warning, whether a new mask config is waiting, and that config itself.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid, mCid, mSN, mImgUrl;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Passed back unchanged as the third argument of setMotionMask; this screen never alters it.
     */
    private int mVmdMaskInt;
    /**
     * Last committed 64-hex-digit mask. It starts as the intent extra and is replaced only when
     * the server accepts a save, so Cancel and the leave dialog return the value from before any
     * unsaved edits.
     */
    private String mVmdMaskConfigString;

    private android.app.AlertDialog mProgressDialog;

    /**
     * Wall-clock seconds at the last onPause; 0 means no pause is pending a timeout check.
     */
    private long mPausedTime = 0;
    private String mVsHost;
    private String mVsToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_set_swp_motion_mask);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a signed-in user the screen cannot work, so it jumps to IndexActivity, clearing
        // activities above it, and returns before reading extras or building widgets.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(SetSWPMotionMaskActivity.this, com.bradetro.IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }else{
            // A freshly opened screen starts with no unsaved edits, so backing out right away
            // finishes without the save prompt.
            gAppDataMgr.setMotionMaskLeavingWarning(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
            mCid = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            mImgUrl = intent.getStringExtra("imageurl");
            // A missing "vmd_mask" extra becomes 0 and is sent as 0 on save.
            mVmdMaskInt = intent.getIntExtra("vmd_mask",0);
            mVmdMaskConfigString = intent.getStringExtra("vmd_mask_config");
            mVsHost = intent.getStringExtra("vshost");
            mVsToken = intent.getStringExtra("itoken");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }

        // Order matters: the progress dialog and widgets must exist before setClickListener
        // attaches listeners that use them, and turnDataToView needs the cell views that
        // initialWidget looks up.
        setProgressDialog();
        customizeActionBar();
        initialWidget();
        setClickListener();
        // Only a config of at least 64 characters is decoded; anything shorter leaves every
        // selected flag at its default false.
        if (mVmdMaskConfigString.length() >= 64){
            turnDataToView(mVmdMaskConfigString);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Seconds, matching the unit stored by onPause.
        long curTimeSeconds = (Calendar.getInstance().getTimeInMillis() / 1000);

        if (mPausedTime > 0) {

            // 3600 seconds is one hour; for example, paused at 1000 and resumed at 4600 gives
            // 3600, so the user is sent to IndexActivity and this screen finishes.
            if (curTimeSeconds - mPausedTime >= 3600) {

                Intent intent = new Intent(SetSWPMotionMaskActivity.this, com.bradetro.IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Clearing the timestamp means a later resume without a new pause skips the
                // timeout check.
                mPausedTime = 0;
            }
        }

        // Any drag cut off by the pause is dropped, so the next touch is treated as the start of a
        // new gesture.
        mIdSlide = -1;

        // Memory and disk caching are turned off, so every resume fetches the preview from mImgUrl
        // again instead of showing an older frame.
        Glide.with(this)
                .load(mImgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPreviewImage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onResume to decide whether the session timed out.
        mPausedTime = (Calendar.getInstance().getTimeInMillis()) / 1000;
    }

    private void customizeActionBar() {
        //set Title
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Toolbar title and back button come from the activity layout; back is routed through
        // onBackPressed so it gets the same unsaved-changes check.
        mTitle.setText(getResources().getString(R.string.Motion_Mask));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hands the given config back to the caller as the result and closes the screen; both callers
     * pass mVmdMaskConfigString, so the edited grid is never returned this way.
     */
    public void setDoFinishActivity (String config) {
        DBLog.d(TAG,"setDoFinishActivity");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vmd_mask_config" , config);
        intent.putExtras(bundle);
        // Result code 1 with the config under "vmd_mask_config"; the caller must read that key
        // from the extras.
        setResult(1,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced so that unsaved edits raise the save prompt
        // instead of closing the screen.
        leaveWarning();
    }

    private void leaveWarning(){
        // The flag is set by Set All, Clear and every in-bounds touch, and cleared by Cancel, a
        // successful save, the dialog's confirm button and onCreate.
        if (gAppDataMgr.getMotionMaskLeavingWarning()){
            showAlertSaveDialog();
        }else{
            // With no edits the screen closes without calling setResult, and the shared check flag
            // is cleared so other screens do not look for a new config.
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog and view are built on every call, and the fields are pointed at the newest
        // ones.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(dialogView, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        // btn_cancel only dismisses the prompt and keeps the user on the grid with the edits
        // intact.
        mAlertSavebtnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = (ConstraintLayout) dialogView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        // Confirming discards the edits: the flags are cleared and the last committed config, not
        // the grid, is returned as the result.
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskConfigString);
                mAlertSaveDialog.dismiss();
            }
        });

        // Window parameters are applied after show() so the dialog's window is fully set up before
        // its size and gravity are overridden.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            DisplayMetrics metric = new DisplayMetrics();
            final WindowManager myWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (myWindowManager != null) {
                myWindowManager.getDefaultDisplay().getMetrics(metric);
            }

            // Integer arithmetic on the screen height; for example 1920 pixels gives 1920 / 2 =
            // 960, 960 / 3 = 320, 320 * 4 = 1280 pixels wide.
            int dialogWidth = (metric.heightPixels / 2 / 3) * 4;
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mAlertSaveDialog.getWindow();

            lWindowParams.copyFrom(dialogWindow.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lWindowParams.copyFrom(dialogWindow.getAttributes());
            lWindowParams.width = dialogWidth;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width is fixed, the height wraps the content, and the dialog sits at the bottom
            // of the screen.
            lWindowParams.gravity = Gravity.BOTTOM;

            dialogWindow.setAttributes(lWindowParams);
        }
    }


    /**
     * Looks up every widget; each cell id's numeric suffix is the array index it is stored at,
     * which keeps the layout's grid order and the row * 16 + column numbering in step.
     */
    private void initialWidget(){
        mLayoutBackground = (ConstraintLayout) findViewById(R.id.layout_bg);
        mPreviewImage = (ImageView)findViewById(R.id.preview_image);
        mSetAllBtn = (Button) findViewById(R.id.set_all_btn);
        mSetClearBtn = (Button) findViewById(R.id.set_clear_btn);
        mSetSaveBtn = (Button) findViewById(R.id.set_save_btn);
        mSetCancelBtn = (Button) findViewById(R.id.set_cancel_btn);
        mLayout = findViewById(R.id.layout_motion_mask);
        mMotionMask[0] = findViewById(R.id.motion_mask_0);
        mMotionMask[1] = findViewById(R.id.motion_mask_1);
        mMotionMask[2] = findViewById(R.id.motion_mask_2);
        mMotionMask[3] = findViewById(R.id.motion_mask_3);
        mMotionMask[4] = findViewById(R.id.motion_mask_4);
        mMotionMask[5] = findViewById(R.id.motion_mask_5);
        mMotionMask[6] = findViewById(R.id.motion_mask_6);
        mMotionMask[7] = findViewById(R.id.motion_mask_7);
        mMotionMask[8] = findViewById(R.id.motion_mask_8);
        mMotionMask[9] = findViewById(R.id.motion_mask_9);
        mMotionMask[10] = findViewById(R.id.motion_mask_10);
        mMotionMask[11] = findViewById(R.id.motion_mask_11);
        mMotionMask[12] = findViewById(R.id.motion_mask_12);
        mMotionMask[13] = findViewById(R.id.motion_mask_13);
        mMotionMask[14] = findViewById(R.id.motion_mask_14);
        mMotionMask[15] = findViewById(R.id.motion_mask_15);
        mMotionMask[16] = findViewById(R.id.motion_mask_16);
        mMotionMask[17] = findViewById(R.id.motion_mask_17);
        mMotionMask[18] = findViewById(R.id.motion_mask_18);
        mMotionMask[19] = findViewById(R.id.motion_mask_19);
        mMotionMask[20] = findViewById(R.id.motion_mask_20);
        mMotionMask[21] = findViewById(R.id.motion_mask_21);
        mMotionMask[22] = findViewById(R.id.motion_mask_22);
        mMotionMask[23] = findViewById(R.id.motion_mask_23);
        mMotionMask[24] = findViewById(R.id.motion_mask_24);
        mMotionMask[25] = findViewById(R.id.motion_mask_25);
        mMotionMask[26] = findViewById(R.id.motion_mask_26);
        mMotionMask[27] = findViewById(R.id.motion_mask_27);
        mMotionMask[28] = findViewById(R.id.motion_mask_28);
        mMotionMask[29] = findViewById(R.id.motion_mask_29);
        mMotionMask[30] = findViewById(R.id.motion_mask_30);
        mMotionMask[31] = findViewById(R.id.motion_mask_31);
        mMotionMask[32] = findViewById(R.id.motion_mask_32);
        mMotionMask[33] = findViewById(R.id.motion_mask_33);
        mMotionMask[34] = findViewById(R.id.motion_mask_34);
        mMotionMask[35] = findViewById(R.id.motion_mask_35);
        mMotionMask[36] = findViewById(R.id.motion_mask_36);
        mMotionMask[37] = findViewById(R.id.motion_mask_37);
        mMotionMask[38] = findViewById(R.id.motion_mask_38);
        mMotionMask[39] = findViewById(R.id.motion_mask_39);
        mMotionMask[40] = findViewById(R.id.motion_mask_40);
        mMotionMask[41] = findViewById(R.id.motion_mask_41);
        mMotionMask[42] = findViewById(R.id.motion_mask_42);
        mMotionMask[43] = findViewById(R.id.motion_mask_43);
        mMotionMask[44] = findViewById(R.id.motion_mask_44);
        mMotionMask[45] = findViewById(R.id.motion_mask_45);
        mMotionMask[46] = findViewById(R.id.motion_mask_46);
        mMotionMask[47] = findViewById(R.id.motion_mask_47);
        mMotionMask[48] = findViewById(R.id.motion_mask_48);
        mMotionMask[49] = findViewById(R.id.motion_mask_49);
        mMotionMask[50] = findViewById(R.id.motion_mask_50);
        mMotionMask[51] = findViewById(R.id.motion_mask_51);
        mMotionMask[52] = findViewById(R.id.motion_mask_52);
        mMotionMask[53] = findViewById(R.id.motion_mask_53);
        mMotionMask[54] = findViewById(R.id.motion_mask_54);
        mMotionMask[55] = findViewById(R.id.motion_mask_55);
        mMotionMask[56] = findViewById(R.id.motion_mask_56);
        mMotionMask[57] = findViewById(R.id.motion_mask_57);
        mMotionMask[58] = findViewById(R.id.motion_mask_58);
        mMotionMask[59] = findViewById(R.id.motion_mask_59);
        mMotionMask[60] = findViewById(R.id.motion_mask_60);
        mMotionMask[61] = findViewById(R.id.motion_mask_61);
        mMotionMask[62] = findViewById(R.id.motion_mask_62);
        mMotionMask[63] = findViewById(R.id.motion_mask_63);
        mMotionMask[64] = findViewById(R.id.motion_mask_64);
        mMotionMask[65] = findViewById(R.id.motion_mask_65);
        mMotionMask[66] = findViewById(R.id.motion_mask_66);
        mMotionMask[67] = findViewById(R.id.motion_mask_67);
        mMotionMask[68] = findViewById(R.id.motion_mask_68);
        mMotionMask[69] = findViewById(R.id.motion_mask_69);
        mMotionMask[70] = findViewById(R.id.motion_mask_70);
        mMotionMask[71] = findViewById(R.id.motion_mask_71);
        mMotionMask[72] = findViewById(R.id.motion_mask_72);
        mMotionMask[73] = findViewById(R.id.motion_mask_73);
        mMotionMask[74] = findViewById(R.id.motion_mask_74);
        mMotionMask[75] = findViewById(R.id.motion_mask_75);
        mMotionMask[76] = findViewById(R.id.motion_mask_76);
        mMotionMask[77] = findViewById(R.id.motion_mask_77);
        mMotionMask[78] = findViewById(R.id.motion_mask_78);
        mMotionMask[79] = findViewById(R.id.motion_mask_79);
        mMotionMask[80] = findViewById(R.id.motion_mask_80);
        mMotionMask[81] = findViewById(R.id.motion_mask_81);
        mMotionMask[82] = findViewById(R.id.motion_mask_82);
        mMotionMask[83] = findViewById(R.id.motion_mask_83);
        mMotionMask[84] = findViewById(R.id.motion_mask_84);
        mMotionMask[85] = findViewById(R.id.motion_mask_85);
        mMotionMask[86] = findViewById(R.id.motion_mask_86);
        mMotionMask[87] = findViewById(R.id.motion_mask_87);
        mMotionMask[88] = findViewById(R.id.motion_mask_88);
        mMotionMask[89] = findViewById(R.id.motion_mask_89);
        mMotionMask[90] = findViewById(R.id.motion_mask_90);
        mMotionMask[91] = findViewById(R.id.motion_mask_91);
        mMotionMask[92] = findViewById(R.id.motion_mask_92);
        mMotionMask[93] = findViewById(R.id.motion_mask_93);
        mMotionMask[94] = findViewById(R.id.motion_mask_94);
        mMotionMask[95] = findViewById(R.id.motion_mask_95);
        mMotionMask[96] = findViewById(R.id.motion_mask_96);
        mMotionMask[97] = findViewById(R.id.motion_mask_97);
        mMotionMask[98] = findViewById(R.id.motion_mask_98);
        mMotionMask[99]  = findViewById(R.id.motion_mask_99);
        mMotionMask[100] = findViewById(R.id.motion_mask_100);
        mMotionMask[101] = findViewById(R.id.motion_mask_101);
        mMotionMask[102] = findViewById(R.id.motion_mask_102);
        mMotionMask[103] = findViewById(R.id.motion_mask_103);
        mMotionMask[104] = findViewById(R.id.motion_mask_104);
        mMotionMask[105] = findViewById(R.id.motion_mask_105);
        mMotionMask[106] = findViewById(R.id.motion_mask_106);
        mMotionMask[107] = findViewById(R.id.motion_mask_107);
        mMotionMask[108] = findViewById(R.id.motion_mask_108);
        mMotionMask[109] = findViewById(R.id.motion_mask_109);
        mMotionMask[110] = findViewById(R.id.motion_mask_110);
        mMotionMask[111] = findViewById(R.id.motion_mask_111);
        mMotionMask[112] = findViewById(R.id.motion_mask_112);
        mMotionMask[113] = findViewById(R.id.motion_mask_113);
        mMotionMask[114] = findViewById(R.id.motion_mask_114);
        mMotionMask[115] = findViewById(R.id.motion_mask_115);
        mMotionMask[116] = findViewById(R.id.motion_mask_116);
        mMotionMask[117] = findViewById(R.id.motion_mask_117);
        mMotionMask[118] = findViewById(R.id.motion_mask_118);
        mMotionMask[119] = findViewById(R.id.motion_mask_119);
        mMotionMask[120] = findViewById(R.id.motion_mask_120);
        mMotionMask[121] = findViewById(R.id.motion_mask_121);
        mMotionMask[122] = findViewById(R.id.motion_mask_122);
        mMotionMask[123] = findViewById(R.id.motion_mask_123);
        mMotionMask[124] = findViewById(R.id.motion_mask_124);
        mMotionMask[125] = findViewById(R.id.motion_mask_125);
        mMotionMask[126] = findViewById(R.id.motion_mask_126);
        mMotionMask[127] = findViewById(R.id.motion_mask_127);
        mMotionMask[128] = findViewById(R.id.motion_mask_128);
        mMotionMask[129] = findViewById(R.id.motion_mask_129);
        mMotionMask[130] = findViewById(R.id.motion_mask_130);
        mMotionMask[131] = findViewById(R.id.motion_mask_131);
        mMotionMask[132] = findViewById(R.id.motion_mask_132);
        mMotionMask[133] = findViewById(R.id.motion_mask_133);
        mMotionMask[134] = findViewById(R.id.motion_mask_134);
        mMotionMask[135] = findViewById(R.id.motion_mask_135);
        mMotionMask[136] = findViewById(R.id.motion_mask_136);
        mMotionMask[137] = findViewById(R.id.motion_mask_137);
        mMotionMask[138] = findViewById(R.id.motion_mask_138);
        mMotionMask[139]  = findViewById(R.id.motion_mask_139);
        mMotionMask[140] = findViewById(R.id.motion_mask_140);
        mMotionMask[141] = findViewById(R.id.motion_mask_141);
        mMotionMask[142] = findViewById(R.id.motion_mask_142);
        mMotionMask[143] = findViewById(R.id.motion_mask_143);
        mMotionMask[144] = findViewById(R.id.motion_mask_144);
        mMotionMask[145] = findViewById(R.id.motion_mask_145);
        mMotionMask[146] = findViewById(R.id.motion_mask_146);
        mMotionMask[147] = findViewById(R.id.motion_mask_147);
        mMotionMask[148] = findViewById(R.id.motion_mask_148);
        mMotionMask[149] = findViewById(R.id.motion_mask_149);
        mMotionMask[150] = findViewById(R.id.motion_mask_150);
        mMotionMask[151] = findViewById(R.id.motion_mask_151);
        mMotionMask[152] = findViewById(R.id.motion_mask_152);
        mMotionMask[153] = findViewById(R.id.motion_mask_153);
        mMotionMask[154] = findViewById(R.id.motion_mask_154);
        mMotionMask[155] = findViewById(R.id.motion_mask_155);
        mMotionMask[156] = findViewById(R.id.motion_mask_156);
        mMotionMask[157] = findViewById(R.id.motion_mask_157);
        mMotionMask[158] = findViewById(R.id.motion_mask_158);
        mMotionMask[159]  = findViewById(R.id.motion_mask_159);
    }

    /**
     * Wires the four buttons and the touch grid, then posts a measurement of the grid's bounds
     * that runs after layout.
     */
    private void setClickListener(){
        mSetAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set All and Clear both mark the screen as having unsaved edits before changing
                // the grid.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                setAll();
            }
        });

        mSetClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                setClear();
            }
        });

        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until the callback dismisses it on success or
                // failure.
                showProgressDialog(true);
                // get motion mask setting string
                final String send = setVmdMaskConfigString();
                mTestAPI.setMotionMask(mUid, mCid, mVmdMaskInt, send, new TestAPI.TestAPICancelCallback<JSONObject>(){
                    @Override
                    public void onComplete(JSONObject jsobj) {
                        try {
                            String simpleResult = jsobj.getString("result");
                            // Only the exact string "ok" counts as success; any other value goes
                            // to onFail.
                            if (simpleResult.equals("ok")) {
                                showProgressDialog(false);
                                // The new config becomes the committed value, is published through
                                // the application object with the check flag set, and the unsaved
                                // flag is cleared before the screen closes.
                                mVmdMaskConfigString = send;
                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfigString);
                                gAppDataMgr.setCheckVmdMaskConfig(true);
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setMotionMaskLeavingWarning(false);
                                // Unlike Cancel, this path calls finish() without setResult; the
                                // saved mask reaches other screens only through the shared
                                // application object.
                                finish();
                            } else {
                                onFail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }

                    @Override
                    public void onFail(boolean isSessionId) {
                        DBLog.d(TAG, "setMotionMask fail");
                        showProgressDialog(false);
                    }
                });

            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the unsaved flag and returns the last committed config without a
                // prompt, but unlike the dialog's confirm it leaves the shared check flag
                // unchanged.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                setDoFinishActivity(mVmdMaskConfigString);
            }
        });

        // Touches are taken on the background rather than on each cell, so one drag can select
        // many cells.
        mLayoutBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float motionX = event.getX();
                float motionY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Touches outside the measured grid bounds are ignored; the bounds come
                        // from mLayout's position in its parent and are compared with coordinates
                        // relative to mLayoutBackground.
                        if (motionX >= mLayoutStart && motionX <= mLayoutEnd && motionY >= mLayoutTop && motionY <= mLayoutBottom){
                            // While the finger stays inside one cell the index is unchanged, so
                            // each cell is processed once per entry instead of on every move
                            // event.
                            if (mIdSlide != (checkMove(motionX, motionY))) {
                                mIdSlide = checkMove(motionX, motionY);
                                // Dragging only selects cells; passing over a selected cell leaves
                                // it selected, and only Clear deselects.
                                if (!mViewClick[mIdSlide]) {
                                    mMotionMask[mIdSlide].setActivated(true);
                                    mViewClick[mIdSlide] = true;
                                }
                            }
                        }
                        break;
                    // Ending the gesture resets the cell index, so touching the same cell again
                    // later is handled as a new hit.
                    case MotionEvent.ACTION_UP:
                        mIdSlide = -1;
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the framework requires for the later
                // MOVE and UP events of the gesture to arrive here.
                return true;
            }
        });
        // Posting delays the read until after layout, when the grid's edges have real values.
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                mLayoutEnd = mLayout.getRight();
                mLayoutStart = mLayout.getLeft();
                mLayoutTop = mLayout.getTop();
                mLayoutBottom = mLayout.getBottom();
            }
        });

    }

    /**
     * Selects all 160 cells, updating both the views and the flags the encoder reads.
     */
    private void setAll(){
        for (int i=0 ; i < 160 ; i++){
            mMotionMask[i].setActivated(true);
            mViewClick[i] = true;
        }
    }
    /**
     * Deselects all 160 cells the same way, keeping views and flags in step.
     */
    private void setClear(){
        for (int i=0 ; i < 160 ; i++){
            mMotionMask[i].setActivated(false);
            mViewClick[i] = false;
        }
    }

    /**
     * Encodes the 10 rows of 16 cells as ten 4-digit hex groups, then appends six "0000" groups,
     * giving 16 groups and 64 characters.
     */
    private String setVmdMaskConfigString(){
        int rowOfOneGroup = 16;
        int wOfMotionConfigCell = 16;
        int hOfOMotionConfigCell = 10;
        StringBuffer binarys = new StringBuffer();
        // The row's first cell becomes the most significant bit, so cell 0 is the leftmost
        // character of the binary string.
        for (int i=0 ; i < rowOfOneGroup ; i++ ){
            if (mViewClick[i]) binarys.append(1);
            else binarys.append(0);
        }
        // For example, a first row with only cells 0 and 15 selected gives "1000000000000001",
        // which is 32769 or hex "8001"; a row with only cell 15 gives "1", padded to "0001".
        String test = Integer.toString(Integer.parseInt(binarys.toString(), 2), 16);
        test = fixHexString(test);

        String res = test;

        StringBuffer binarys1 = new StringBuffer();
        for (int i=rowOfOneGroup ; i < rowOfOneGroup * 2 ; i++){
            if (mViewClick[i]) binarys1.append(1);
            else binarys1.append(0);
        }
        String test1 = Integer.toString(Integer.parseInt(binarys1.toString(), 2), 16);
        test1 = fixHexString(test1);
        res = res + test1;


        StringBuffer binarys2 = new StringBuffer();
        for (int i=rowOfOneGroup * 2 ; i < rowOfOneGroup * 3 ; i++){
            if (mViewClick[i]) binarys2.append(1);
            else binarys2.append(0);
        }
        String test2 = Integer.toString(Integer.parseInt(binarys2.toString(), 2), 16);
        test2 = fixHexString(test2);
        res = res + test2;

        StringBuffer binarys3 = new StringBuffer();
        for (int i=rowOfOneGroup * 3 ; i < rowOfOneGroup * 4 ; i++){
            if (mViewClick[i]) binarys3.append(1);
            else binarys3.append(0);
        }
        String test3 = Integer.toString(Integer.parseInt(binarys3.toString(), 2), 16);
        test3 = fixHexString(test3);
        res = res + test3;

        StringBuffer binarys4 = new StringBuffer();
        for (int i=rowOfOneGroup * 4 ; i < rowOfOneGroup * 5 ; i++){
            if (mViewClick[i]) binarys4.append(1);
            else binarys4.append(0);
        }
        String test4 = Integer.toString(Integer.parseInt(binarys4.toString(), 2), 16);
        test4 = fixHexString(test4);
        res = res + test4;

        StringBuffer binarys5 = new StringBuffer();
        for (int i=rowOfOneGroup * 5 ; i < rowOfOneGroup * 6 ; i++){
            if (mViewClick[i]) binarys5.append(1);
            else binarys5.append(0);
        }
        String test5 = Integer.toString(Integer.parseInt(binarys5.toString(), 2), 16);
        test5 = fixHexString(test5);
        res = res + test5;

        StringBuffer binarys6 = new StringBuffer();
        for (int i=rowOfOneGroup * 6 ; i < rowOfOneGroup * 7 ; i++){
            if (mViewClick[i]) binarys6.append(1);
            else binarys6.append(0);
        }
        String test6 = Integer.toString(Integer.parseInt(binarys6.toString(), 2), 16);
        test6 = fixHexString(test6);
        res = res + test6;

        StringBuffer binarys7 = new StringBuffer();
        for (int i=rowOfOneGroup * 7 ; i < rowOfOneGroup * 8 ; i++){
            if (mViewClick[i]) binarys7.append(1);
            else binarys7.append(0);
        }
        String test7 = Integer.toString(Integer.parseInt(binarys7.toString(), 2), 16);
        test7 = fixHexString(test7);
        res = res + test7;

        StringBuffer binarys8 = new StringBuffer();
        for (int i= rowOfOneGroup * 8 ; i < rowOfOneGroup * 9 ; i++){
            if (mViewClick[i]) binarys8.append(1);
            else binarys8.append(0);
        }
        String test8 = Integer.toString(Integer.parseInt(binarys8.toString(), 2), 16);
        test8 = fixHexString(test8);
        res = res + test8;

        StringBuffer binarys9 = new StringBuffer();
        // The bound 16 * 10 = 160 makes this last loop cover cells 144 to 159, the tenth row.
        for (int i=rowOfOneGroup * 9 ; i < wOfMotionConfigCell * hOfOMotionConfigCell ; i++){
            if (mViewClick[i]) binarys9.append(1);
            else binarys9.append(0);
        }
        String test9 = Integer.toString(Integer.parseInt(binarys9.toString(), 2), 16);
        test9 = fixHexString(test9);
        res = res + test9;


        // Sixteen zero bits parse to 0 and print as "0", which fixHexString pads to "0000"; that
        // group is appended six times after the ten data rows.
        StringBuffer repl = new StringBuffer();
        for (int i=0; i < rowOfOneGroup; i++){
            repl.append(0);
        }
        String replTest = Integer.toString(Integer.parseInt(repl.toString(), 2), 16);
        replTest = fixHexString(replTest);
        res = res + replTest;

        res = res + replTest;

        res = res + replTest;

        res = res + replTest;

        res = res + replTest;

        res = res + replTest;

        // Integer.toString prints hex digits a to f in lower case, so the whole string is
        // upper-cased before it is sent.
        res = res.toUpperCase();

        return res;
    }

    // left-pads a hex string of one to three digits with zeros to four digits
    private String fixHexString(String hex){
        // An empty input has length 0, so 0 % 4 is 0 and it is returned unchanged; a four-digit
        // input is returned unchanged the same way.
        String check = hex;
        int dec = 4 - check.length();
        if(check.length() % 4 !=0 ){
            if (dec == 1) check = "0" + check;
            else if(dec == 2)check = "00" + check;
            else if(dec == 3)check = "000" + check;
        }
        return check;
    }

    /**
     * Decodes the first ten 4-character hex groups of the config into the ten grid rows, the
     * reverse of setVmdMaskConfigString; each group must be valid hex or parseInt throws
     * NumberFormatException.
     */
    private void turnDataToView(String vmdMaskCofig){
        int wOfMotionConfigCell = 16;
        //16 item
        String item = vmdMaskCofig.substring(0,wOfMotionConfigCell/4);
        // For example, "8001" parses to 32769 and prints as "1000000000000001", while "0001"
        // prints as just "1" and is padded below.
        item = Integer.toString(Integer.parseInt(item,16),2);
        StringBuffer sb0 = new StringBuffer();
        sb0.append(item);
        // Left-padding to 16 digits restores leading zero bits, so "1" becomes "0000000000000001"
        // and only cell 15 of the row is selected.
        while (sb0.length() < 16){
            sb0.insert(0,"0");
        }

        // Character i of row r sets cell r * 16 + i; both the flag and the view are written, so
        // any cell from an earlier state is overwritten.
        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb0.charAt(i)).equals("1")) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            }else{
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }


        //16 item
        String string1 = vmdMaskCofig.substring(wOfMotionConfigCell/4 , wOfMotionConfigCell/4*2);
        string1 = Integer.toString(Integer.parseInt(string1,16),2);
        StringBuffer sb = new StringBuffer();
        sb.append(string1);
        while (sb.length() < 16){
            sb.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*1 + i] = true;
                mMotionMask[wOfMotionConfigCell*1 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*1 + i] = false;
                mMotionMask[wOfMotionConfigCell*1 + i].setActivated(false);
            }
        }


        //16 item
        String string2 = vmdMaskCofig.substring(wOfMotionConfigCell/4*2 , wOfMotionConfigCell/4*3);
        string2 = Integer.toString(Integer.parseInt(string2,16),2);
        StringBuffer sb2 = new StringBuffer();
        sb2.append(string2);
        while (sb2.length() < 16){
            sb2.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb2.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*2+ i] = true;
                mMotionMask[wOfMotionConfigCell*2 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*2 + i] = false;
                mMotionMask[wOfMotionConfigCell*2 + i].setActivated(false);
            }
        }


        //16 item
        String string3 = vmdMaskCofig.substring(wOfMotionConfigCell/4*3 , wOfMotionConfigCell/4*4);
        string3 = Integer.toString(Integer.parseInt(string3,16),2);
        StringBuffer sb3 = new StringBuffer();
        sb3.append(string3);
        while (sb3.length() < 16){
            sb3.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb3.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*3+ i] = true;
                mMotionMask[wOfMotionConfigCell*3 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*3 + i] = false;
                mMotionMask[wOfMotionConfigCell*3 + i].setActivated(false);
            }
        }


        //16 item
        String string4 = vmdMaskCofig.substring(wOfMotionConfigCell/4*4 , wOfMotionConfigCell/4*5);
        string4 = Integer.toString(Integer.parseInt(string4,16),2);
        StringBuffer sb4 = new StringBuffer();
        sb4.append(string4);
        while (sb4.length() < 16){
            sb4.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb4.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*4+ i] = true;
                mMotionMask[wOfMotionConfigCell*4 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*4 + i] = false;
                mMotionMask[wOfMotionConfigCell*4 + i].setActivated(false);
            }
        }


        //16 item
        String string5 = vmdMaskCofig.substring(wOfMotionConfigCell/4*5 , wOfMotionConfigCell/4*6);
        string5 = Integer.toString(Integer.parseInt(string5,16),2);
        StringBuffer sb5 = new StringBuffer();
        sb5.append(string5);
        while (sb5.length() < 16){
            sb5.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb5.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*5+ i] = true;
                mMotionMask[wOfMotionConfigCell*5 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*5 + i] = false;
                mMotionMask[wOfMotionConfigCell*5 + i].setActivated(false);
            }
        }


        //16 item
        String string6 = vmdMaskCofig.substring(wOfMotionConfigCell/4*6 , wOfMotionConfigCell/4*7);
        string6 = Integer.toString(Integer.parseInt(string6,16),2);
        StringBuffer sb6 = new StringBuffer();
        sb6.append(string6);
        while (sb6.length() < 16){
            sb6.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb6.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*6+ i] = true;
                mMotionMask[wOfMotionConfigCell*6 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*6 + i] = false;
                mMotionMask[wOfMotionConfigCell*6 + i].setActivated(false);
            }
        }


        //16 item
        String string7 = vmdMaskCofig.substring(wOfMotionConfigCell/4*7 , wOfMotionConfigCell/4*8);
        string7 = Integer.toString(Integer.parseInt(string7,16),2);
        StringBuffer sb7 = new StringBuffer();
        sb7.append(string7);
        while (sb7.length() < 16){
            sb7.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb7.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*7+ i] = true;
                mMotionMask[wOfMotionConfigCell*7 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*7 + i] = false;
                mMotionMask[wOfMotionConfigCell*7 + i].setActivated(false);
            }
        }


        //16 item
        String string8 = vmdMaskCofig.substring(wOfMotionConfigCell/4*8 , wOfMotionConfigCell/4*9);
        string8 = Integer.toString(Integer.parseInt(string8,16),2);
        StringBuffer sb8 = new StringBuffer();
        sb8.append(string8);
        while (sb8.length() < 16){
            sb8.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb8.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*8+ i] = true;
                mMotionMask[wOfMotionConfigCell*8 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*8 + i] = false;
                mMotionMask[wOfMotionConfigCell*8 + i].setActivated(false);
            }
        }


        //16 item
        String string9 = vmdMaskCofig.substring(wOfMotionConfigCell/4*9 , wOfMotionConfigCell/4*10);
        string9 = Integer.toString(Integer.parseInt(string9,16),2);
        StringBuffer sb9 = new StringBuffer();
        sb9.append(string9);
        while (sb9.length() < 16){
            sb9.insert(0,"0");
        }

        for (int i = 0 ; i < wOfMotionConfigCell ; i++){
            if (String.valueOf(sb9.charAt(i)).equals("1")) {
                mViewClick[wOfMotionConfigCell*9+ i] = true;
                mMotionMask[wOfMotionConfigCell*9 + i].setActivated(true);
            }else{
                mViewClick[wOfMotionConfigCell*9 + i] = false;
                mMotionMask[wOfMotionConfigCell*9 + i].setActivated(false);
            }
        }
    }

    /**
     * Maps a touch point to a cell index by dividing the grid into 16 equal columns and 10 equal
     * rows.
     */
    private int checkMove(float x, float y){
        // Every in-bounds touch marks the screen as having unsaved edits, even when it lands on a
        // cell that is already selected.
        gAppDataMgr.setMotionMaskLeavingWarning(true);
        int wOfMotionConfigCell = 16;
        int hOfOMotionConfigCell = 10;
        int res = 0;
        float _mLayoutStart = mLayoutStart;
        float _mLayoutTop = mLayoutTop;

        float _psoX = 0;
        int psoX = 0;
        float _psoY = 0;
        int psoY = 0;
        // Cell width and height come from the measured bounds, so they follow the grid's actual
        // size on screen.
        float _cellW = (mLayoutEnd - _mLayoutStart)/wOfMotionConfigCell * (float) 1;
        float _cellH = (mLayoutBottom - _mLayoutTop)/hOfOMotionConfigCell * (float) 1;
        _psoX = (x - _mLayoutStart) / _cellW;
        _psoY = (y- _mLayoutTop) / _cellH;
        // The cast truncates toward zero, and the clamps keep a touch on the right or bottom edge
        // inside the grid; for example x equal to mLayoutEnd gives column 16, which is clamped to
        // 15.
        psoX = (int)_psoX;
        if (psoX > 15) psoX = 15;
        psoY = (int)_psoY;
        if (psoY > 9 )  psoY = 9;
        // For example, bounds 0 to 800 by 0 to 500 give 50 by 50 cells; a touch at (125, 260)
        // gives column 2 and row 5, so the index is 16 * 5 + 2 = 82.
        res = 16*psoY+psoX;
        return res;
    }

    /**
     * Built once in onCreate and then only shown or dismissed by showProgressDialog while a save
     * request is in flight.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder progressBuilder = new android.app.AlertDialog.Builder(SetSWPMotionMaskActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = progressBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            // The transparent background and dimming are applied after show() on each call, once
            // the dialog's window is active.
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // Called from both the success and failure paths of the save callback.
            mProgressDialog.dismiss();
        }
    }
}
