/*
 * Lets the user mark cells of a 16-by-10 motion-mask grid drawn over a preview image and save the
 * result as a 64-character hex string. onCreate reads the uid, cid, serial, preview URL and
 * current mask string from the launching intent, binds the 160 cell views and decodes the string
 * into them through turnDataToView. Touches are mapped to a cell index by checkMove and only
 * switch cells on, while the All and Clear buttons set every cell at once. mViewClick mirrors each
 * cell's activated state and is what setVmdMaskConfigString encodes when Save sends the mask
 * through TestAPI. A leaving-warning flag held on the application object decides whether Back
 * shows a confirm dialog or finishes at once.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSWPMotionMaskActivity extends AppCompatActivity {
    private static final String TAG = "MotionMaskActivitySWP";
    MyBradeTroGlobalVariable gAppDataMgr;
    private ImageView mPreviewImage;
    private Button mSetAllBtn;
    private Button mSetClearBtn;
    private Button mSetSaveBtn;
    private Button mSetCancelBtn;
    /**
     * Read from the vmd_mask extra, 0 when that extra is absent; it is never changed here and is
     * passed as is to setMotionMask on save.
     */
    private int mVmdMaskInt;
    /**
     * Last saved mask string: it starts as the intent value and is replaced only after a
     * successful save. Cancel and the leave dialog hand it back as the result.
     */
    private String mVmdMaskConfigString;
    private String mImgUrl;
    private ConstraintLayout mLayout;
    /**
     * Edges of mLayout in its parent's coordinates, filled by the runnable posted in
     * setClickListener. They stay 0 until that runs, so almost any earlier touch fails the bounds
     * test and is ignored.
     */
    private float mLayoutEnd;
    private float mLayoutStart;
    private float mLayoutTop;
    private float mLayoutBottom;
    private LinearLayout mLayoutBackground;
    /**
     * Index of the cell last handled in the current gesture, or -1 between gestures; it stops a
     * slide from reprocessing the same cell on every ACTION_MOVE.
     */
    private int mIdSlide = -1;
    private ImageButton mBtnBack;
    private String mUid, mCid, mSN, mVsHost, mVsToken;
    private AlertDialog mAlertSaveDialog;
    private TextView mTitle;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    /**
     * One TestAPI instance, created with the activity and used for the save request.
     */
    private TestAPI mTestAPI = new TestAPI();
    private android.app.AlertDialog mProgressDialog;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Wall-clock seconds at the last pause, or 0 when not paused; onResume compares it against one
     * hour.
     */
    private long mPausedTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_set_swp_motion_mask);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // When the application object holds no uid, the user is sent back to IndexActivity with
        // CLEAR_TOP. The return skips all setup below, so no dialog, view or listener exists in
        // that case.
        if (gAppDataMgr.getMyUid() == null) {

            Intent intent = new Intent(SetSWPMotionMaskActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }


        // Reset the unsaved-changes flag, so a value left over from an earlier visit cannot
        // trigger the leave dialog before any edit.
        gAppDataMgr.setMotionMaskLeavingWarning(false);

        // Missing string extras come back as null. The setup calls below must keep their order:
        // setClickListener needs the widgets found by initialWidget, and turnDataToView needs the
        // filled mMotionMask array. A string shorter than 64 characters is not decoded, so the
        // grid starts fully clear.
        Intent intent = this.getIntent();
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
            mCid = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            mImgUrl = intent.getStringExtra("imageurl");
            mVmdMaskInt = intent.getIntExtra("vmd_mask",0);
            mVmdMaskConfigString = intent.getStringExtra("vmd_mask_config");
            mVsHost = intent.getStringExtra("vshost");
            mVsToken = intent.getStringExtra("itoken");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }

        //set dialog and loading
        setProgressDialog();

        //set customize ActionBar
        customizeActionBar();

        //init UI Widget
        initialWidget();

        //set onClick Listener
        setClickListener();



        //change vmd_mask_config turn into view
        if (mVmdMaskConfigString.length() >= 64) //prevent to turn empty data
            turnDataToView(mVmdMaskConfigString);
    }

    @Override
    public void onStart() {
        super.onStart();




    }

    @Override
    protected void onResume() {
        super.onResume();

        // Times are whole seconds since the epoch. Example: paused at 10000 and resumed at 13600
        // gives 3600, which meets the one-hour limit and restarts at IndexActivity; resumed at
        // 13599, only the pause time is reset.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if ((nowTime - mPausedTime) >= (60 * 60)) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else {
                mPausedTime = 0;
            }
        }
        // Forget any half-finished slide so the first touch after returning is always handled.
        mIdSlide = -1;

        // Both the memory and disk caches are skipped, so each resume loads the preview from
        // mImgUrl again instead of using a stored copy.
        Glide.with(this).load(mImgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mPreviewImage);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored in seconds to match the arithmetic in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }




    /**
     * Returns the given config to the caller and finishes.
     *
     * @param vmdConfigString the vmd config string
     */
    public void setDoFinishActivity(String vmdConfigString) {
        // Puts the string under vmd_mask_config with result code 1 and finishes. Both callers in
        // this class pass mVmdMaskConfigString, so the result carries the last saved mask and
        // never unsaved grid edits.
        DBLog.d(TAG, "setDoFinishActivity");
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("vmd_mask_config", vmdConfigString);
        intent.putExtras(b);
        setResult(1, intent);
        finish();
    }


    /**
     * Binds the toolbar title and routes its back button through onBackPressed, so the toolbar and
     * system back share the leave check.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(this.getResources().getString(R.string.Motion_Mask));
        mBtnBack = (ImageButton) this.findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The default back behaviour is replaced entirely; the activity finishes only through the
     * branches of leaveWarning.
     */
    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * Asks before leaving when there are unsaved changes, otherwise finishes.
     */
    private void leaveWarning() {
        // The flag is set by All, Clear and touches inside the grid. Cancel, a successful save and
        // the leave dialog clear it.
        if (gAppDataMgr.getMotionMaskLeavingWarning()) {
            showAlertSaveDialog();
        } else {
            // With no pending edits both flags are cleared and the activity finishes without
            // setting a result.
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }
    }

    /**
     * show AlertSaveDialog
     */
    private void showAlertSaveDialog() {
        // A new dialog and view are built on every call, and mAlertSaveDialog is pointed at the
        // new one, so the listeners below act on the instance being shown.
        AlertDialog.Builder alertSaveDialogBuilder = new AlertDialog.Builder(this,
                R.style.BottomSpotlightDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View alertSavedView = inflater.inflate(R.layout.alter_save_dialog, null);
        // The view is attached with zero spacing so the inflated layout fills the dialog.
        mAlertSaveDialog = alertSaveDialogBuilder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(alertSavedView, 0, 0, 0, 0);
        // Outside taps do not close it, so the user has to choose one of the two buttons.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        // The view with id btn_send is the leave action.
        mAlertSavebtnCancel = alertSavedView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = alertSavedView.findViewById(R.id.btn_send);

        //cancel button click
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps the activity and its unsaved grid exactly as they are.
                mAlertSaveDialog.dismiss();

            }
        });


        //leave button do nothing ,no save
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before finishing discards the edits: the returned string is
                // the last saved mask, not the current grid.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                // setDoFinishActivity calls finish() before the dismiss that follows it.
                setDoFinishActivity(mVmdMaskConfigString);
                mAlertSaveDialog.dismiss();
            }
        });

        // Width, height and gravity are set after show() on a copy of the current window
        // attributes, so only those three change and the dialog sits full width along the bottom
        // edge.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            params.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Cell views are bound by id in index order, cell n being motion_mask_n. Index n stands for
     * column n % 16 and row n / 16 both in checkMove and in the hex encoding.
     */
    private void initialWidget() {
        //set Background
        mLayoutBackground = (LinearLayout) findViewById(R.id.layout_bg);

        //img_jpg
        mPreviewImage = findViewById(R.id.preview_image);

        //button
        mSetAllBtn = findViewById(R.id.set_all_btn);
        mSetClearBtn = findViewById(R.id.set_clear_btn);
        mSetSaveBtn = findViewById(R.id.set_save_btn);
        mSetCancelBtn = findViewById(R.id.set_cancel_btn);

        //view
        mLayout = findViewById(R.id.layout_jpg);
        // Every one of the 160 slots must be filled here, since setAll, setClear and
        // turnDataToView call setActivated on each index.
        mMotionMask[0] = findViewById((R.id.motion_mask_0));
        mMotionMask[1] = findViewById((R.id.motion_mask_1));
        mMotionMask[2] = findViewById((R.id.motion_mask_2));
        mMotionMask[3] = findViewById((R.id.motion_mask_3));
        mMotionMask[4] = findViewById((R.id.motion_mask_4));
        mMotionMask[5] = findViewById((R.id.motion_mask_5));
        mMotionMask[6] = findViewById((R.id.motion_mask_6));
        mMotionMask[7] = findViewById((R.id.motion_mask_7));
        mMotionMask[8] = findViewById((R.id.motion_mask_8));
        mMotionMask[9] = findViewById((R.id.motion_mask_9));
        mMotionMask[10] = findViewById((R.id.motion_mask_10));
        mMotionMask[11] = findViewById((R.id.motion_mask_11));
        mMotionMask[12] = findViewById((R.id.motion_mask_12));
        mMotionMask[13] = findViewById((R.id.motion_mask_13));
        mMotionMask[14] = findViewById((R.id.motion_mask_14));
        mMotionMask[15] = findViewById((R.id.motion_mask_15));
        mMotionMask[16] = findViewById((R.id.motion_mask_16));
        mMotionMask[17] = findViewById((R.id.motion_mask_17));
        mMotionMask[18] = findViewById((R.id.motion_mask_18));
        mMotionMask[19] = findViewById((R.id.motion_mask_19));
        mMotionMask[20] = findViewById((R.id.motion_mask_20));
        mMotionMask[21] = findViewById((R.id.motion_mask_21));
        mMotionMask[22] = findViewById((R.id.motion_mask_22));
        mMotionMask[23] = findViewById((R.id.motion_mask_23));
        mMotionMask[24] = findViewById((R.id.motion_mask_24));
        mMotionMask[25] = findViewById((R.id.motion_mask_25));
        mMotionMask[26] = findViewById((R.id.motion_mask_26));
        mMotionMask[27] = findViewById((R.id.motion_mask_27));
        mMotionMask[28] = findViewById((R.id.motion_mask_28));
        mMotionMask[29] = findViewById((R.id.motion_mask_29));
        mMotionMask[30] = findViewById((R.id.motion_mask_30));
        mMotionMask[31] = findViewById((R.id.motion_mask_31));
        mMotionMask[32] = findViewById((R.id.motion_mask_32));
        mMotionMask[33] = findViewById((R.id.motion_mask_33));
        mMotionMask[34] = findViewById((R.id.motion_mask_34));
        mMotionMask[35] = findViewById((R.id.motion_mask_35));
        mMotionMask[36] = findViewById((R.id.motion_mask_36));
        mMotionMask[37] = findViewById((R.id.motion_mask_37));
        mMotionMask[38] = findViewById((R.id.motion_mask_38));
        mMotionMask[39] = findViewById((R.id.motion_mask_39));
        mMotionMask[40] = findViewById((R.id.motion_mask_40));
        mMotionMask[41] = findViewById((R.id.motion_mask_41));
        mMotionMask[42] = findViewById((R.id.motion_mask_42));
        mMotionMask[43] = findViewById((R.id.motion_mask_43));
        mMotionMask[44] = findViewById((R.id.motion_mask_44));
        mMotionMask[45] = findViewById((R.id.motion_mask_45));
        mMotionMask[46] = findViewById((R.id.motion_mask_46));
        mMotionMask[47] = findViewById((R.id.motion_mask_47));
        mMotionMask[48] = findViewById((R.id.motion_mask_48));
        mMotionMask[49] = findViewById((R.id.motion_mask_49));
        mMotionMask[50] = findViewById((R.id.motion_mask_50));
        mMotionMask[51] = findViewById((R.id.motion_mask_51));
        mMotionMask[52] = findViewById((R.id.motion_mask_52));
        mMotionMask[53] = findViewById((R.id.motion_mask_53));
        mMotionMask[54] = findViewById((R.id.motion_mask_54));
        mMotionMask[55] = findViewById((R.id.motion_mask_55));
        mMotionMask[56] = findViewById((R.id.motion_mask_56));
        mMotionMask[57] = findViewById((R.id.motion_mask_57));
        mMotionMask[58] = findViewById((R.id.motion_mask_58));
        mMotionMask[59] = findViewById((R.id.motion_mask_59));

        mMotionMask[60] = findViewById((R.id.motion_mask_60));
        mMotionMask[61] = findViewById((R.id.motion_mask_61));
        mMotionMask[62] = findViewById((R.id.motion_mask_62));
        mMotionMask[63] = findViewById((R.id.motion_mask_63));
        mMotionMask[64] = findViewById((R.id.motion_mask_64));
        mMotionMask[65] = findViewById((R.id.motion_mask_65));
        mMotionMask[66] = findViewById((R.id.motion_mask_66));
        mMotionMask[67] = findViewById((R.id.motion_mask_67));
        mMotionMask[68] = findViewById((R.id.motion_mask_68));
        mMotionMask[69] = findViewById((R.id.motion_mask_69));

        mMotionMask[70] = findViewById((R.id.motion_mask_70));
        mMotionMask[71] = findViewById((R.id.motion_mask_71));
        mMotionMask[72] = findViewById((R.id.motion_mask_72));
        mMotionMask[73] = findViewById((R.id.motion_mask_73));
        mMotionMask[74] = findViewById((R.id.motion_mask_74));
        mMotionMask[75] = findViewById((R.id.motion_mask_75));
        mMotionMask[76] = findViewById((R.id.motion_mask_76));
        mMotionMask[77] = findViewById((R.id.motion_mask_77));
        mMotionMask[78] = findViewById((R.id.motion_mask_78));
        mMotionMask[79] = findViewById((R.id.motion_mask_79));

        mMotionMask[80] = findViewById((R.id.motion_mask_80));
        mMotionMask[81] = findViewById((R.id.motion_mask_81));
        mMotionMask[82] = findViewById((R.id.motion_mask_82));
        mMotionMask[83] = findViewById((R.id.motion_mask_83));
        mMotionMask[84] = findViewById((R.id.motion_mask_84));
        mMotionMask[85] = findViewById((R.id.motion_mask_85));
        mMotionMask[86] = findViewById((R.id.motion_mask_86));
        mMotionMask[87] = findViewById((R.id.motion_mask_87));
        mMotionMask[88] = findViewById((R.id.motion_mask_88));
        mMotionMask[89] = findViewById((R.id.motion_mask_89));

        mMotionMask[90] = findViewById((R.id.motion_mask_90));
        mMotionMask[91] = findViewById((R.id.motion_mask_91));
        mMotionMask[92] = findViewById((R.id.motion_mask_92));
        mMotionMask[93] = findViewById((R.id.motion_mask_93));
        mMotionMask[94] = findViewById((R.id.motion_mask_94));
        mMotionMask[95] = findViewById((R.id.motion_mask_95));
        mMotionMask[96] = findViewById((R.id.motion_mask_96));
        mMotionMask[97] = findViewById((R.id.motion_mask_97));
        mMotionMask[98] = findViewById((R.id.motion_mask_98));
        mMotionMask[99] = findViewById((R.id.motion_mask_99));

        mMotionMask[100] = findViewById((R.id.motion_mask_100));
        mMotionMask[101] = findViewById((R.id.motion_mask_101));
        mMotionMask[102] = findViewById((R.id.motion_mask_102));
        mMotionMask[103] = findViewById((R.id.motion_mask_103));
        mMotionMask[104] = findViewById((R.id.motion_mask_104));
        mMotionMask[105] = findViewById((R.id.motion_mask_105));
        mMotionMask[106] = findViewById((R.id.motion_mask_106));
        mMotionMask[107] = findViewById((R.id.motion_mask_107));
        mMotionMask[108] = findViewById((R.id.motion_mask_108));
        mMotionMask[109] = findViewById((R.id.motion_mask_109));

        mMotionMask[110] = findViewById((R.id.motion_mask_110));
        mMotionMask[111] = findViewById((R.id.motion_mask_111));
        mMotionMask[112] = findViewById((R.id.motion_mask_112));
        mMotionMask[113] = findViewById((R.id.motion_mask_113));
        mMotionMask[114] = findViewById((R.id.motion_mask_114));
        mMotionMask[115] = findViewById((R.id.motion_mask_115));
        mMotionMask[116] = findViewById((R.id.motion_mask_116));
        mMotionMask[117] = findViewById((R.id.motion_mask_117));
        mMotionMask[118] = findViewById((R.id.motion_mask_118));
        mMotionMask[119] = findViewById((R.id.motion_mask_119));

        mMotionMask[120] = findViewById((R.id.motion_mask_120));
        mMotionMask[121] = findViewById((R.id.motion_mask_121));
        mMotionMask[122] = findViewById((R.id.motion_mask_122));
        mMotionMask[123] = findViewById((R.id.motion_mask_123));
        mMotionMask[124] = findViewById((R.id.motion_mask_124));
        mMotionMask[125] = findViewById((R.id.motion_mask_125));
        mMotionMask[126] = findViewById((R.id.motion_mask_126));
        mMotionMask[127] = findViewById((R.id.motion_mask_127));
        mMotionMask[128] = findViewById((R.id.motion_mask_128));
        mMotionMask[129] = findViewById((R.id.motion_mask_129));

        mMotionMask[130] = findViewById((R.id.motion_mask_130));
        mMotionMask[131] = findViewById((R.id.motion_mask_131));
        mMotionMask[132] = findViewById((R.id.motion_mask_132));
        mMotionMask[133] = findViewById((R.id.motion_mask_133));
        mMotionMask[134] = findViewById((R.id.motion_mask_134));
        mMotionMask[135] = findViewById((R.id.motion_mask_135));
        mMotionMask[136] = findViewById((R.id.motion_mask_136));
        mMotionMask[137] = findViewById((R.id.motion_mask_137));
        mMotionMask[138] = findViewById((R.id.motion_mask_138));
        mMotionMask[139] = findViewById((R.id.motion_mask_139));

        mMotionMask[140] = findViewById((R.id.motion_mask_140));
        mMotionMask[141] = findViewById((R.id.motion_mask_141));
        mMotionMask[142] = findViewById((R.id.motion_mask_142));
        mMotionMask[143] = findViewById((R.id.motion_mask_143));
        mMotionMask[144] = findViewById((R.id.motion_mask_144));
        mMotionMask[145] = findViewById((R.id.motion_mask_145));
        mMotionMask[146] = findViewById((R.id.motion_mask_146));
        mMotionMask[147] = findViewById((R.id.motion_mask_147));
        mMotionMask[148] = findViewById((R.id.motion_mask_148));
        mMotionMask[149] = findViewById((R.id.motion_mask_149));

        mMotionMask[150] = findViewById((R.id.motion_mask_150));
        mMotionMask[151] = findViewById((R.id.motion_mask_151));
        mMotionMask[152] = findViewById((R.id.motion_mask_152));
        mMotionMask[153] = findViewById((R.id.motion_mask_153));
        mMotionMask[154] = findViewById((R.id.motion_mask_154));
        mMotionMask[155] = findViewById((R.id.motion_mask_155));
        mMotionMask[156] = findViewById((R.id.motion_mask_156));
        mMotionMask[157] = findViewById((R.id.motion_mask_157));
        mMotionMask[158] = findViewById((R.id.motion_mask_158));
        mMotionMask[159] = findViewById((R.id.motion_mask_159));

    }


    /**
     * Wires the four buttons and the grid touch handler, then queues the read of the grid bounds;
     * it must run after initialWidget.
     */
    private void setClickListener() {
        //set All
        mSetAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any bulk change marks the screen as having unsaved edits.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                setAll();
            }
        });

        //set clear
        mSetClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                setClear();
            }
        });

        //save setting
        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until the callback answers; each path through
                // onComplete ends in a dismiss, directly or via onFail.
                showProgressDialog(true);
                //get view array and turn to string hex
                final String newVmdMaskConfigString = setVmdMaskConfigString();

                // The string is encoded once before the request and held in a final local, so the
                // callback stores exactly what was sent.
                mTestAPI.setMotionMask(mUid, mCid, mVmdMaskInt, newVmdMaskConfigString, new TestAPI.TestAPICancelCallback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject jsonObject) {

                        try {
                            // Only a result of ok counts as success. A missing result key makes
                            // getString throw JSONException, which is handled like any other
                            // failure.
                            if (jsonObject.getString("result").equals("ok")) {
                                showProgressDialog(false);
                                // On success the sent string becomes the saved mask, it and
                                // several flags are set on the application object, and finish() is
                                // called without setting a result, unlike Cancel.
                                mVmdMaskConfigString = newVmdMaskConfigString;
                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfigString);
                                gAppDataMgr.setCheckVmdMaskConfig(true);
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setMotionMaskLeavingWarning(false);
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
                    public void onFail(boolean isCanceled) {
                        // Failure only logs and hides the progress dialog; the grid and the
                        // pending-edit flag stay as they were, so the user can retry or leave.
                        DBLog.d(TAG, "setMotionMask fail");
                        showProgressDialog(false);

                    }
                });

            }
        });

        //cancel setting
        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without the dialog, returning the last saved mask with result code
                // 1.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                setDoFinishActivity(mVmdMaskConfigString);
            }
        });


        //touchlayout: activate every cell the finger touches or slides over
        mLayoutBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to mLayoutBackground, while the bounds they are tested
                // against come from mLayout's position in its parent.
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    // DOWN and MOVE share one path, so both a tap and a drag across cells activate
                    // them.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Empty branch: touches outside the bounds, or still on the cell handled
                        // last, are skipped. For an in-bounds touch checkMove runs here and again
                        // below, and each call sets the leaving-warning flag, even when the cell
                        // repeats.
                        if (x < mLayoutStart || x > mLayoutEnd || y < mLayoutTop || y > mLayoutBottom || mIdSlide == checkMove(x, y)) {
                        } else {
                            // checkMove returns column + 16 × row, which lies in 0 to 159 for
                            // points inside the bounds.
                            mIdSlide = checkMove(x, y);
                            // Touch only ever switches cells on; an active cell is left alone, and
                            // switching cells off is done with the Clear button.
                            if (!mViewClick[mIdSlide]) {
                                mMotionMask[mIdSlide].setActivated(true);
                                mViewClick[mIdSlide] = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Ending the gesture resets the slide marker, so touching the same cell
                        // again in a new gesture is processed.
                        mIdSlide = -1;
                        break;
                }
                // Returning true consumes the gesture, so MOVE and UP events keep arriving after
                // DOWN.
                return true;
            }
        });


        // Posted so the bounds are read after mLayout has been laid out; before the first layout
        // pass its edge getters return 0.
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
     * set all activated
     */
    private void setAll() {
        // Views and mViewClick are updated together, keeping the array that gets encoded in step
        // with what is shown.
        for (int i = 0; i < MAX_MASK_NUM; i++) {
            mMotionMask[i].setActivated(true);
            mViewClick[i] = true;
        }
    }

    /**
     * set all activated clear
     */
    private void setClear() {
        for (int i = 0; i < MAX_MASK_NUM; i++) {
            mMotionMask[i].setActivated(false);
            mViewClick[i] = false;
        }
    }

    /**
     * change all activated status to vmd config String:
     * one 4-digit hex group per row of 16 cells, followed by 6 zero groups
     */
    private String setVmdMaskConfigString() {
        // Each row of 16 flags becomes a binary string, cell 0 first as the most significant bit,
        // then a 4-digit hex group. Example: only cells 0 and 15 of a row set gives
        // 1000000000000001, which is 32769, or 8001 in hex.
        StringBuffer tempString;

        //get 1 line
        tempString = new StringBuffer();
        // Row 1 covers indices 0 to 15; rows 2 to 10 below repeat the same steps with the next 16
        // indices each.
        for (int i = 0; i < 16; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        // Sixteen binary digits parse to at most 65535, which fits an int. Integer.toString drops
        // leading zeros, so fixHexString pads the hex back to 4 digits.
        String tempVmdString1 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));

        //get 2 line
        tempString = new StringBuffer();
        for (int i = 16; i < 32; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString2 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 3 line
        tempString = new StringBuffer();
        for (int i = 32; i < 48; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString3 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));

        //get 4 line
        tempString = new StringBuffer();
        for (int i = 48; i < 64; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString4 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 5 line
        tempString = new StringBuffer();
        for (int i = 64; i < 80; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString5 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 6 line
        tempString = new StringBuffer();
        for (int i = 80; i < 96; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString6 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 7 line
        tempString = new StringBuffer();
        for (int i = 96; i < 112; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString7 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 8 line
        tempString = new StringBuffer();
        for (int i = 112; i < 128; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString8 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 9 line
        tempString = new StringBuffer();
        for (int i = 128; i < 144; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString9 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));

        //get 10 line
        tempString = new StringBuffer();
        for (int i = 144; i < 160; i++) {
            if (mViewClick[i]) {
                tempString.append(1);
            } else {
                tempString.append(0);
            }
        }
        String tempVmdString10 = fixHexString(Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16));


        //get 11 line
        tempString = new StringBuffer();
        // The six trailing groups have no cells; an all-zero row encodes to 0.
        for (int i = 0; i < 16; i++) {
            tempString.append(0);
        }
        // Not padded here; fixHexString is applied at each of its six uses below, turning it into
        // 0000.
        String tempVmdString11 = Integer.toString((Integer.parseInt(tempString.toString(), 2)), 16);

        // The total is 16 groups of 4, or 64 characters, which is the minimum onCreate requires
        // before decoding. After setAll the result is FFFF ten times followed by 0000 six times;
        // after setClear it is 64 zeros.
        String vmdMaskString = tempVmdString1 + tempVmdString2 + tempVmdString3 + tempVmdString4 + tempVmdString5
                + tempVmdString6 + tempVmdString7 + tempVmdString8 + tempVmdString9 + tempVmdString10
                + fixHexString(tempVmdString11) + fixHexString(tempVmdString11) + fixHexString(tempVmdString11)
                + fixHexString(tempVmdString11) + fixHexString(tempVmdString11) + fixHexString(tempVmdString11);

        // Integer.toString produces lowercase digits, so the result is uppercased.
        return vmdMaskString.toUpperCase();
    }


    /**
     * pad hex string with leading zeros to 4 digits
     *
     * @param hexString the hex string
     */
    private String fixHexString(String hexString) {
        // Example: a3 has length 2, so temp is 2 and the result is 00a3. A 4-digit input passes
        // through unchanged; a longer input whose length is not a multiple of 4 gives a negative
        // temp and is also returned as is.
        if ((hexString.length()) % 4 != 0) {
            int temp = 4 - hexString.length();
            if (temp == 1) {
                hexString = "0" + hexString;
            } else if (temp == 2) {
                hexString = "00" + hexString;
            } else if (temp == 3) {
                hexString = "000" + hexString;
            }
        }
        return hexString;
    }

    /**
     * change vmd config string to set status
     *
     * @param vmdConfigString the vmd config vmdConfigString
     */
    private void turnDataToView(String vmdConfigString) {
        // Only the first 40 characters, the ten row groups, are read; the trailing groups are
        // ignored. Each group is parsed as hex, printed in binary and left-padded to 16 bits, then
        // character i drives cell i of that row. A group holding a non-hex character makes
        // parseInt throw NumberFormatException.
        StringBuffer tempData = new StringBuffer();

        //hex to String 2 for 1 line
        String tempString1 = Integer.toString(Integer.parseInt(vmdConfigString.substring(0, 4), 16), 2);
        tempData.append(tempString1);

        //add "0" , if not enough 16 bits
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        // turn into view and change activated status
        for (int i = 0; i < 16; i++) {
            // Both the flag and the view are written for every cell, so decoding replaces the
            // row's state rather than adding to it.
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }


        //hex to String 2 for 2 line
        String tempString2 = Integer.toString(Integer.parseInt(vmdConfigString.substring(4, 8), 16), 2);
        // A fresh buffer is needed for each row; the remaining rows read the next 4 characters and
        // write cells offset by 16 per row.
        tempData = new StringBuffer();
        tempData.append(tempString2);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }
        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 16] = true;
                mMotionMask[i + 16].setActivated(true);
            } else {
                mViewClick[i + 16] = false;
                mMotionMask[i + 16].setActivated(false);
            }
        }

        //hex to String 2 for 3 line
        String tempString3 = Integer.toString(Integer.parseInt(vmdConfigString.substring(8, 12), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString3);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }
        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 32] = true;
                mMotionMask[i + 32].setActivated(true);
            } else {
                mViewClick[i + 32] = false;
                mMotionMask[i + 32].setActivated(false);
            }
        }

        //hex to String 2 for 4 line
        String tempString4 = Integer.toString(Integer.parseInt(vmdConfigString.substring(12, 16), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString4);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 48] = true;
                mMotionMask[i + 48].setActivated(true);
            } else {
                mViewClick[i + 48] = false;
                mMotionMask[i + 48].setActivated(false);
            }
        }

        //hex to String 2 for 5 line
        String tempString5 = Integer.toString(Integer.parseInt(vmdConfigString.substring(16, 20), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString5);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 64] = true;
                mMotionMask[i + 64].setActivated(true);
            } else {
                mViewClick[i + 64] = false;
                mMotionMask[i + 64].setActivated(false);
            }
        }

        //hex to String 2 for 6 line
        String tempString6 = Integer.toString(Integer.parseInt(vmdConfigString.substring(20, 24), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString6);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 80] = true;
                mMotionMask[i + 80].setActivated(true);
            } else {
                mViewClick[i + 80] = false;
                mMotionMask[i + 80].setActivated(false);
            }
        }


        //hex to String 2 for 7 line
        String tempString7 = Integer.toString(Integer.parseInt(vmdConfigString.substring(24, 28), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString7);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 96] = true;
                mMotionMask[i + 96].setActivated(true);
            } else {
                mViewClick[i + 96] = false;
                mMotionMask[i + 96].setActivated(false);
            }
        }


        //hex to String 2 for 8 line
        String tempString8 = Integer.toString(Integer.parseInt(vmdConfigString.substring(28, 32), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString8);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 112] = true;
                mMotionMask[i + 112].setActivated(true);
            } else {
                mViewClick[i + 112] = false;
                mMotionMask[i + 112].setActivated(false);
            }
        }

        //hex to String 2 for 9 line
        String tempString9 = Integer.toString(Integer.parseInt(vmdConfigString.substring(32, 36), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString9);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 128] = true;
                mMotionMask[i + 128].setActivated(true);
            } else {
                mViewClick[i + 128] = false;
                mMotionMask[i + 128].setActivated(false);
            }
        }

        //hex to String 2 for 10 line
        String tempString10 = Integer.toString(Integer.parseInt(vmdConfigString.substring(36, 40), 16), 2);
        tempData = new StringBuffer();
        tempData.append(tempString10);
        while (tempData.length() < 16) {
            tempData.insert(0, "0");
        }

        for (int i = 0; i < 16; i++) {
            if (String.valueOf(tempData.charAt(i)).equals("1")) {
                mViewClick[i + 144] = true;
                mMotionMask[i + 144].setActivated(true);
            } else {
                mViewClick[i + 144] = false;
                mMotionMask[i + 144].setActivated(false);
            }
        }

    }

    /**
     * Maps a touch point to a cell index by splitting the bounds into 16 columns and 10 rows.
     * Example: bounds 320 wide and 200 high give 20 by 20 cells; x 45, y 70 from the top-left
     * corner give column 2, row 3, index 2 + 3 × 16 = 50.
     */
    private int checkMove(float x, float y) {
        // Called only for touches that passed the bounds test, so reaching it marks the screen as
        // edited.
        gAppDataMgr.setMotionMaskLeavingWarning(true);
        float tempWidth = mLayoutEnd - mLayoutStart;
        float tempHeight = mLayoutBottom - mLayoutTop;
        float borderWidth = tempWidth / 16f;
        float borderHeight = tempHeight / 10f;

        // The cast truncates toward zero: a point 39.9 from the left edge with 20-wide columns
        // lands in column 1.
        int w = (int) ((x - mLayoutStart) / borderWidth);
        int h = (int) ((y - mLayoutTop) / borderHeight);
        // A point exactly on the right or bottom edge divides to 16 or 10, so it is clamped into
        // the last column or row to keep the index below 160. Negative results cannot occur,
        // because the caller rejects points left of or above the bounds.
        if (w > 15) w = 15;
        if (h > 9) h = 9;
        return (w + h * 16);
    }

    /**
     * 160 = 16 columns × 10 rows; the encoder, the decoder and checkMove hard-code the same row
     * width and row count.
     */
    private final int MAX_MASK_NUM = 160;
    /**
     * Declared after the methods that use it, but initialised with the instance, before onCreate
     * runs.
     */
    private View[] mMotionMask = new View[MAX_MASK_NUM];
    /**
     * Parallel to mMotionMask: every path that activates or clears a view writes the matching
     * flag, and these flags are the only input to the encoder.
     */
    private boolean[] mViewClick = new boolean[MAX_MASK_NUM];


    /**
     * set progress dialog
     */
    private void setProgressDialog() {
        // Built once in onCreate and reused for every save; showProgressDialog relies on it
        // existing.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Outside taps do not close the progress dialog while a save is waiting for its answer.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show/hide progress dialog
     *
     * @param isShown
     * show or hide
     */
    private void showProgressDialog(boolean isShown) {
        // Showing and hiding go through this one method, so the window styling below is applied
        // every time the dialog appears.
        if (isShown) {
            mProgressDialog.show();

            // The transparent background and the dim flag are applied after show(), on each
            // showing.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

}
