/*
 * Lets the user mark cells of an 8-column by 4-row grid over a camera preview image as a motion
 * mask, and sends the result to a server. Thirty-two cell views are kept in step with a boolean
 * array: the Set All and Clear buttons and finger drags change both, turnDataToView fills both
 * from an incoming config string, and setVmdMaskConfigString turns the array back into a hex
 * string for saving. A shared application object holds a leaving-warning flag that every edit
 * sets; leaving by back or the toolbar then asks for confirmation, while a successful save
 * publishes the new string to that object and finishes. After a pause of an hour or more, resuming
 * sends the user to IndexActivity.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSWVMotionMaskActivity extends AppCompatActivity {
    private final static String TAG="SWVMotionMaskActivity";

    private ConstraintLayout mLayout;
    private ConstraintLayout mLayoutBackground;
    private ImageView mPreviewImage;
    private Button mSetAllBtn;
    private Button mSetClearBtn;
    private Button mSetSaveBtn;
    private Button mSetCancelBtn;

    private String mUid;
    private String mCid;
    private String mSN;
    private String mVsHost;
    private String mVsToken;
    private String mImgUrl;
    private String mVmdMaskConfigString;
    /**
     * Passed through unchanged to setMotionMask with each save; this screen never reads or alters
     * it.
     */
    private int mVmdMaskInt;
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Built once in setProgressDialog and shown or dismissed around the save request by
     * showProgressDialog.
     */
    private android.app.AlertDialog  mProgressDialog;

    /**
     * Wall-clock seconds at the last onPause; zero means no pause is pending, and onResume resets
     * it to zero after a short pause.
     */
    private long mPausedTime = 0L;

    /**
     * Cell views indexed row by row: index = column + 8 * row, so 0..7 is the top row and 24..31
     * the bottom row.
     */
    private View[] mMotionMask = new View[32];
    /**
     * Selection state for each cell, kept equal to the activated state of the matching view in
     * mMotionMask; the encoder reads only this array, not the views.
     */
    private boolean[] mViewClick = new boolean[32];
    /**
     * Cell most recently reached by the current touch gesture, or -1 when no gesture is in
     * progress, so a drag within one cell does not repeat work.
     */
    private int mIdSlide = -1;

    private TestAPI mTestAPI = new TestAPI();

    /**
     * Grid bounds in pixels, captured after layout by the runnable posted in setClickListener; all
     * zero until that runs, so touches before then fall outside the grid.
     */
    private float mLayoutStart;
    private float mLayoutEnd;
    private float mLayoutTop;
    private float mLayoutBottom;

    private TextView mTitle;
    private ImageButton mBtnBack;

    private AlertDialog mAlertSaveDialog;
    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_set_swv_motion_mask);

        // Build up  gAppDataMgr
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Check if uid is null.
        if(gAppDataMgr.getMyUid() == null){
            Intent iGoIndex = null;
            iGoIndex = new Intent(this, IndexActivity.class);
            iGoIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iGoIndex);
            finish();
            return;
        }

        // Starts each visit with no unsaved changes recorded in the shared flag.
        gAppDataMgr.setMotionMaskLeavingWarning(false);

        // Get info.
        Intent iIntent = getIntent();
        if (iIntent != null){
            mUid = iIntent.getStringExtra("uid");
            mCid = iIntent.getStringExtra("cid");
            mSN = iIntent.getStringExtra("sn");
            mImgUrl = iIntent.getStringExtra("imageurl");
            mVmdMaskInt = iIntent.getIntExtra("vmd_mask",0);
            mVmdMaskConfigString = iIntent.getStringExtra("vmd_mask_config");
            mVsHost= iIntent.getStringExtra("vshost");
            mVsToken= iIntent.getStringExtra("itoken");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }

        setProgressDialog();

        // Toolbar
        customizeActionBar();

        // Prepare all widgets.
        initialWidget();

        // Click listener.
        setClickListener();

        // Prepare default VMD mask view.
        if (mVmdMaskConfigString.length() >= 8){
            turnDataToView(mVmdMaskConfigString);
        }

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Times are in whole seconds, so 3600 means an hour away; shorter pauses only clear
        // mPausedTime.
        long lShowTime = 0L;
        lShowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0){
            if ((lShowTime - mPausedTime) >= 3600){
                Intent iGoIndex = null;
                iGoIndex = new Intent(this, IndexActivity.class);
                iGoIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iGoIndex);
                finish();
            } else {
                mPausedTime = 0L;
            }
        }

        // Clears any drag left over from before the pause so the next touch starts fresh.
        mIdSlide = -1;
        // Download image from url.
        RequestBuilder builder = Glide.with(this).load(mImgUrl);
        // Memory and disk caches are both skipped so each resume fetches the current preview image
        // instead of a stale one.
        builder = (RequestBuilder) builder.skipMemoryCache(true);
        ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(mPreviewImage);

    }

    @Override
    protected void onPause(){
        super.onPause();

        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }


    // Initial the action bar widght
    private void customizeActionBar(){

        mTitle = (TextView) findViewById(R.id.toolbar_title);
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
     * Returns the given config string to the caller under "vmd_mask_config" with result code 1,
     * then closes the screen.
     */
    public void setDoFinishActivity(String vmdMaskConfigString) {
        DBLog.d(TAG, "setDoFinishActivity");
        Intent iGoBack = new Intent();
        Bundle retbundle = new Bundle();
        retbundle.putString("vmd_mask_config", vmdMaskConfigString);
        iGoBack.putExtras(retbundle);
        setResult(1, iGoBack);
        finish();
    }

    @Override
    public void onBackPressed () {
        // Back never closes the screen directly; leaveWarning decides whether to confirm first.
        leaveWarning();
    }


    /**
     * With no recorded edits it clears both shared flags and finishes without a result; with edits
     * it asks the user first.
     */
    private void leaveWarning() {
        if (gAppDataMgr.getMotionMaskLeavingWarning() == true) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        final Context context = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CenterFallDialog);
        View view = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = view.findViewById(R.id.btn_send);
        // if cancel, do cancel action
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertSaveDialog.dismiss();
            }
        });

        // Confirming discards the edits: the result carries mVmdMaskConfigString, which changes
        // only after a successful save.
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskConfigString);
                mAlertSaveDialog.dismiss();
            }
        });

        // Window attributes are applied after show(), since the sizes below are set on the window
        // of the dialog already on screen.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            // Width follows screen height with integer division left to right; for a height of
            // 1080 this gives 1080/2 = 540, 540/3 = 180, 180*4 = 720 pixels.
            int Dialog_Width = (displayMetrics.heightPixels/2) / 3 * 4;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = mAlertSaveDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            layoutParams.copyFrom(dialogWindow.getAttributes());
            layoutParams.width = Dialog_Width;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    private void initialWidget(){
        // Place all widget into the grid.
        mLayoutBackground = (ConstraintLayout) findViewById(R.id.layout_bg);
        mPreviewImage = (ImageView) findViewById(R.id.preview_image);
        mSetAllBtn = (Button) findViewById(R.id.set_all_btn);
        mSetClearBtn = (Button)findViewById(R.id.set_clear_btn);
        mSetSaveBtn = (Button)findViewById(R.id.set_save_btn);
        mSetCancelBtn = (Button)findViewById(R.id.set_cancel_btn);
        mLayout = (ConstraintLayout) findViewById(R.id.layout_motion_mask);

        // The order here fixes each cell index, and the encoder and decoder depend on it: index 0
        // must be the top-left cell and indexes run left to right, then down.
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
    }

    private void setClickListener(){
        mSetAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set All and Clear record an unsaved change even when the grid already looks that
                // way.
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
                // Set progress bar here.
                showProgressDialog(true);

                // The new string is held aside and becomes mVmdMaskConfigString only when the
                // server answers "ok", so a failed save keeps the last saved value.
                final String vmdMaskConfigString_copy = setVmdMaskConfigString();
                mTestAPI.setMotionMask(mUid,mCid, mVmdMaskInt,vmdMaskConfigString_copy, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject obj) {
                        try {
                            if(obj.getString("result").equals("ok")){
                                showProgressDialog(false);
                                // Stores the saved string for this screen, then hands it to the
                                // shared object for other screens and clears the leaving warning
                                // before closing.
                                mVmdMaskConfigString = vmdMaskConfigString_copy;

                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfigString);
                                gAppDataMgr.setCheckVmdMaskConfig(true);
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setMotionMaskLeavingWarning(false);
                                finish();
                            } else {
                                // Any reply whose result is not "ok", or lacks a result field,
                                // goes through the same failure path as a network failure.
                                onFail(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }

                    @Override
                    public void onFail(boolean isSessionInvalid) {
                        DBLog.d(TAG, "setMotionMask fail");
                        showProgressDialog(false);
                        // After a failure the warning stays on only if the grid differs from the
                        // last saved string, so leaving later still asks for confirmation.
                        gAppDataMgr.setMotionMaskLeavingWarning(!vmdMaskConfigString_copy.equals(mVmdMaskConfigString));
                    }
                });
            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // Cancel skips the confirmation and returns the last saved string as the result.
                setDoFinishActivity(mVmdMaskConfigString);
            }
        });

        mLayoutBackground.setOnTouchListener(new ConstraintLayout.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (action){
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:

                        // A point counts only inside the captured grid bounds; down and move are
                        // handled alike so a tap and a drag both mark cells.
                        if (x >= mLayoutStart & x<= mLayoutEnd & y >=mLayoutTop & y <= mLayoutBottom) {
                            // Work is done only when the finger enters a new cell. Dragging only
                            // adds cells and never clears one, so Clear is the way to unmark.
                            if (mIdSlide != checkMove(x, y)){
                                mIdSlide = checkMove(x, y);
                                if (mViewClick[mIdSlide] == false) {
                                    mMotionMask[mIdSlide].setActivated(true);
                                    mViewClick[mIdSlide] = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIdSlide = -1;
                        break;
                }

                // Returning true claims the gesture so later move and up events keep arriving
                // here.
                return true;
            }
        });

        // Posting delays reading the bounds until the layout pass has run; read right away, they
        // would all still be zero.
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
     * Sets every cell's view and its flag in mViewClick together so the encoder sees the same
     * state as the screen.
     */
    private void setAll(){
        for (int i=0; i<32; i++){
            mMotionMask[i].setActivated(true);
            mViewClick[i] = true;
        }
    }

    private void setClear(){
        for (int i=0; i<32; i++) {
            mMotionMask[i].setActivated(false);
            mViewClick[i] = false;
        }
    }

    /**
     * Builds the 64-character config string: each row of 8 cells becomes one byte, written as two
     * upper-case hex digits with the leftmost cell as the high bit, followed by 56 zeros.
     */
    private String setVmdMaskConfigString(){
        String vmdMaskConfigString;

        String cmdStr_1 = "";
        StringBuffer cmdBuf= new StringBuffer();
        // Row 0 example: cells 0 and 7 selected give "10000001", which is 129, written as hex
        // "81".
        for (int i=0; i<8; i++) {
            if (mViewClick[i] == true) {
                cmdBuf.append(1);
            } else {
                cmdBuf.append(0);
            }

            // The row is converted only once all eight bits are in the buffer.
            if (i == 7) {
                int iValue = Integer.parseInt(cmdBuf.toString(),2);
                cmdStr_1 = Integer.toString(iValue,16);
                // An all-clear row parses to 0, which becomes "0" and is padded to "00", so every
                // row always adds exactly two characters.
                cmdStr_1 = fixHexString(cmdStr_1);
            }

        }

        String cmdStr_2 ="";
        StringBuffer cmdBuf_2= new StringBuffer();
        for (int i=8; i<16; i++) {
            if (mViewClick[i] == true) {
                cmdBuf_2.append(1);
            } else {
                cmdBuf_2.append(0);
            }

            if (i == 15) {
                int iValue = Integer.parseInt(cmdBuf_2.toString(),2);
                cmdStr_2 = Integer.toString(iValue,16);
                cmdStr_2 = fixHexString(cmdStr_2);
            }
        }

        String cmdStr_3 ="";
        StringBuffer cmdBuf_3= new StringBuffer();
        for (int i=16; i<24; i++) {
            if (mViewClick[i] == true) {
                cmdBuf_3.append(1);
            } else {
                cmdBuf_3.append(0);
            }

            if (i == 23) {
                int iValue = Integer.parseInt(cmdBuf_3.toString(),2);
                cmdStr_3 = Integer.toString(iValue,16);
                cmdStr_3 = fixHexString(cmdStr_3);
            }
        }

        String cmdStr_4 = "";
        StringBuffer cmdBuf_4= new StringBuffer();
        for (int i=24; i<32; i++) {
            if (mViewClick[i] == true) {
                cmdBuf_4.append(1);
            } else {
                cmdBuf_4.append(0);
            }

            if (i == 31) {
                int iValue = Integer.parseInt(cmdBuf_4.toString(),2);
                cmdStr_4 = Integer.toString(iValue,16);
                cmdStr_4 = fixHexString(cmdStr_4);
            }
        }

        String cmdStr_string = cmdStr_1 + cmdStr_2 + cmdStr_3 + cmdStr_4;
        cmdStr_string = cmdStr_string.toUpperCase();

        // Example: only cells 0 and 7 selected gives "81000000" followed by the 56 zeros, 64
        // characters in total.
        vmdMaskConfigString = cmdStr_string + "00000000000000000000000000000000000000000000000000000000";

        return vmdMaskConfigString;
    }


    // Pads a single hex digit to two digits.
    private String fixHexString(String cmdStr){
        // A one-digit input gets a leading "0", such as "a" becoming "0a"; the two-digit strings
        // the encoder can also pass are returned unchanged.
        String cmdStr_copy = cmdStr;

        if (cmdStr_copy.length()%4 != 0) {
            int il = 0;
            il = 2 - cmdStr_copy.length();

            if (il == 1) {
                cmdStr_copy = "0" + cmdStr_copy;
            }
        }

        return cmdStr_copy;
    }


    /**
     * Reverses setVmdMaskConfigString: characters 0-1, 2-3, 4-6 and 6-8 decode rows 0 to 3, and a
     * "1" bit sets both the flag and the view, while a "0" clears them.
     */
    private void turnDataToView(String vmdMaskConfigString){
        StringBuffer cmdBuf_copy_need_fill0= new StringBuffer();
        String vmdMaskConfigString_copy = vmdMaskConfigString;

        // Parsing the hex pair and writing it in binary drops leading zeros, so the loop below
        // pads the result back to 8 bits so each character lines up with its cell.
        cmdBuf_copy_need_fill0.append(Integer.toString(Integer.parseInt(vmdMaskConfigString_copy.substring(0,2),16),2));
        while(cmdBuf_copy_need_fill0.length()!=8) {
            cmdBuf_copy_need_fill0.insert(0, '0');
        }
        for (int i=0; i<8; i++) {
            String str = String.valueOf(cmdBuf_copy_need_fill0.charAt(i));
            if (str.equals("1") == true) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }


        String cmdStr_2 = vmdMaskConfigString_copy.substring(2,4);
        StringBuffer cmdBuf_2_copy_need_fill0= new StringBuffer();
        // Example: "0A" is 10, written "1010", padded to "00001010", which sets cells 12 and 14 of
        // the second row.
        cmdBuf_2_copy_need_fill0.append(Integer.toString(Integer.parseInt(cmdStr_2,16),2));
        while(cmdBuf_2_copy_need_fill0.length()!=8) {
            cmdBuf_2_copy_need_fill0.insert(0, '0');
        }
        for (int i=8; i<16; i++) {
            String str = String.valueOf(cmdBuf_2_copy_need_fill0.charAt(i-8));
            if (str.equals("1") == true) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }

        String cmdStr_3 = vmdMaskConfigString_copy.substring(4,6);
        StringBuffer cmdBuf_3_copy_need_fill0= new StringBuffer();
        cmdBuf_3_copy_need_fill0.append(Integer.toString(Integer.parseInt(cmdStr_3,16),2));
        while(cmdBuf_3_copy_need_fill0.length()!=8) {
            cmdBuf_3_copy_need_fill0.insert(0, '0');
        }
        for (int i=16; i<24; i++) {
            String str = String.valueOf(cmdBuf_3_copy_need_fill0.charAt(i-16));
            if (str.equals("1") == true) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }

        String cmdStr_4 = vmdMaskConfigString_copy.substring(6,8);
        StringBuffer cmdBuf_4_copy_need_fill0= new StringBuffer();
        cmdBuf_4_copy_need_fill0.append(Integer.toString(Integer.parseInt(cmdStr_4,16),2));
        while(cmdBuf_4_copy_need_fill0.length()!=8) {
            cmdBuf_4_copy_need_fill0.insert(0, '0');
        }
        for (int i=24; i<32; i++) {
            String str = String.valueOf(cmdBuf_4_copy_need_fill0.charAt(i-24));
            if (str.equals("1") == true) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }

    }

    // Maps a touch point to a cell index of the 8x4 grid.
    private int checkMove(float x, float y){
        // Every call records an unsaved change, even when the touched cell is already selected.
        int id= 0;

        gAppDataMgr.setMotionMaskLeavingWarning(true);

        float iStart = mLayoutStart;
        float iTop = mLayoutTop;

        // The column is the offset divided by one eighth of the width; for bounds 0..800 by
        // 0..400, the point (450, 250) gives column 5 and row 2, so index 5 + 8*2 = 21.
        id = (int)((x-iStart)/((mLayoutEnd-mLayoutStart)/8.0F));
        int id_y = (int)((y-iTop)/((mLayoutBottom-mLayoutTop)/4.0F));

        // A point exactly on the right or bottom edge would divide to 8 or 4, so both are clamped
        // to the last column and row.
        if (id > 7){
            id = 7;
        }
        if (id_y > 3){
            id_y = 3;
        }
        id = id + (8*id_y);

        return id;
    }


    /**
     * Builds the progress dialog once so the save handler only has to show and dismiss it; tapping
     * outside does not close it.
     */
    private void setProgressDialog() {
        Context context = this;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        View view = this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean enable) {

        if (enable == true) {
            mProgressDialog.show();
            // The background and dimming are set after show() so they apply to the window of the
            // dialog that is now displayed.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

}
