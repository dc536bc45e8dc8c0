/*
 * Lets the user edit a camera motion mask as a grid of 32 cells, 8 columns by 4 rows, laid over a
 * preview snapshot, then save it to the server. The mask arrives as intent extras and is drawn by
 * turnDataToView. Touch drags, Set All and Clear change both the cell views and the mViewClick
 * array. Save encodes the grid as a hex string with setVmdMaskConfigString and sends it through
 * TestAPI.setMotionMask. A leaving-warning flag in the shared application object records unsaved
 * edits, so back asks for confirmation only when it is set.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class SetSWVMotionMaskActivity extends AppCompatActivity {
    /**
     * Log tag passed to DBLog.
     */
    private static final String TAG = "MotionMaskActivitySWV";
    private Button mSetAllBtn, mSetClearBtn, mSetSaveBtn, mSetCancelBtn;
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * mVmdMaskConfigString holds the last saved mask string; edits live only in mViewClick until a
     * save succeeds.
     */
    private String mUid, mCid, mVsHost, mVmdMaskConfigString, mSN, mVsToken, mImgUrl;
    /**
     * Pause time in epoch seconds; 0 means no pause is pending.
     */
    private long mPausedTime = 0;
    private ImageView mPreviewImage;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * One view per grid cell, indexed row*8+col, so index 0 is top-left and 31 is bottom-right.
     */
    private View[] mMotionMask = new View[32];
    /**
     * Mirrors each cell's activated state; this array, not the views, is what gets encoded on
     * save.
     */
    private boolean[] mViewClick = new boolean[32];
    /**
     * Bounds of mLayout, filled in after layout by the post() in setClickListener; all zero until
     * then.
     */
    private float mLayoutStart, mLayoutEnd, mLayoutTop, mLayoutBottom;
    private ConstraintLayout mLayout, mAlertSavebtnOK;
    private LinearLayout mLayoutBackground;
    /**
     * mIdSlide is the cell the finger is currently over, or -1 when no touch is in progress.
     */
    private int mVmdMaskInt, mIdSlide = -1;
    private android.app.AlertDialog mProgressDialog;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TextView mTitle;
    private ImageButton mBtnBack;
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;

    /**
     * Redirects to IndexActivity without a logged-in uid. Otherwise it reads the extras, builds
     * the widgets and draws any mask passed in.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_set_swv_motion_mask);

        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        // Returning here skips everything below, so no widget is looked up in this case.
        if(gAppDataMgr.getMyUid() == null) {
            Intent IndexAct = new Intent(this, IndexActivity.class);
            IndexAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(IndexAct);
            finish();
            return;
        }

        // Starts with no unsaved edits, so an immediate back exits without asking.
        gAppDataMgr.setMotionMaskLeavingWarning(false);
        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
            mCid = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            mImgUrl = intent.getStringExtra("imageurl");
            mVmdMaskInt = intent.getIntExtra("vmd_mask", 0);
            mVmdMaskConfigString = intent.getStringExtra("vmd_mask_config");
            mVsHost = intent.getStringExtra("vshost");
            mVsToken = intent.getStringExtra("itoken");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }

        setProgressDialog();
        customizeActionBar();
        initialWidget();
        setClickListener();

        // turnDataToView reads the first 8 characters, so shorter strings leave the grid as it is:
        // all cells off.
        if(mVmdMaskConfigString.length() >= 8) {
            turnDataToView(mVmdMaskConfigString);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    protected void onResume() {
        super.onResume();

        // Current time in whole seconds, the same unit as mPausedTime.
        long longCurrentTime = (Calendar.getInstance().getTimeInMillis()) / 1000;

        // After an hour or more in the background (3600 s), the user is sent back to the index
        // screen instead of resuming.
        if ((mPausedTime > 0) && ((longCurrentTime - mPausedTime) >= 3600)) {
            Intent IndexAct = new Intent(this, IndexActivity.class);
            IndexAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(IndexAct);
            finish();
            return;
        } else if (mPausedTime > 0) {
            mPausedTime = 0;
        }

        // Forgets any half-finished drag so the next touch always marks its first cell.
        mIdSlide = -1;

        // Both caches are skipped so each resume downloads a fresh snapshot from mImgUrl.
        Glide.with(this).load(mImgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mPreviewImage);
    }

    protected void onPause() {
        super.onPause();
        mPausedTime = (Calendar.getInstance().getTimeInMillis()) / 1000;
    }

    /**
     * Returns result code 1 with the given mask string under "vmd_mask_config" and closes the
     * screen.
     */
    public void setDoFinishActivity(String mv_config) {
        DBLog.d(TAG, "setDoFinishActivity");
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vmd_mask_config", mv_config);
        data.putExtras(bundle);
        setResult(1, data);
        finish();
    }

    private void customizeActionBar() {
        String title;

        mTitle = findViewById(R.id.toolbar_title);
        title = getResources().getString(R.string.Motion_Mask);
        mTitle.setText(title);

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaveWarning decides whether to confirm first.
        leaveWarning();
    }

    private void leaveWarning(){
        // With unsaved edits a confirmation sheet is shown; otherwise both shared flags are
        // cleared and the screen closes.
        if(gAppDataMgr.getMotionMaskLeavingWarning()){
            showAlertSaveDialog();
        }
        else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }
    }

    /**
     * Builds a new bottom sheet on each call. Cancel keeps the user here. Confirm leaves and
     * returns the last saved string, so unsaved grid edits are dropped.
     */
    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        View dialogView = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(dialogView, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = (ConstraintLayout) dialogView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskConfigString);

                mAlertSaveDialog.dismiss();
            }
        });

        // The layout parameters below stretch the sheet to full width and pin it to the bottom of
        // the screen.
        if(!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void initialWidget() {
        mLayoutBackground = findViewById(R.id.layout_bg);
        mPreviewImage = findViewById(R.id.preview_image);
        mSetAllBtn = findViewById(R.id.set_all_btn);
        mSetClearBtn = findViewById(R.id.set_clear_btn);
        mSetSaveBtn = findViewById(R.id.set_save_btn);
        mSetCancelBtn = findViewById(R.id.set_cancel_btn);
        mLayout = findViewById(R.id.layout_jpg);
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

    /**
     * Wires the four buttons, the drag-to-mark touch handler and the deferred read of the grid
     * bounds.
     */
    private void setClickListener() {
        mSetAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The progress dialog stays up until the request either completes or fails.
                showProgressDialog(true);
                // Encoded once and kept final so both callbacks compare against exactly what was
                // sent.
                final String send = setVmdMaskConfigString();
                mTestAPI.setMotionMask(mUid, mCid, mVmdMaskInt, send, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("result").equals("ok")) {
                                showProgressDialog(false);
                                // On success the sent string becomes the saved one and is
                                // published to the shared state for the settings page. finish() is
                                // called without a result.
                                mVmdMaskConfigString = send;
                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfigString);
                                gAppDataMgr.setCheckVmdMaskConfig(true);
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setMotionMaskLeavingWarning(false);
                                finish();
                            }
                            else{
                                onFail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }

                    @Override
                    public void onFail(boolean failOnServer) {
                        DBLog.d(TAG, "setMotionMask fail");
                        showProgressDialog(false);
                        // Still counts as unsaved only if the sent mask differs from the last
                        // saved one.
                        gAppDataMgr.setMotionMaskLeavingWarning(!send.equals(mVmdMaskConfigString));
                    }
                });
            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the confirmation and returns the last saved string.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                setDoFinishActivity(mVmdMaskConfigString);
            }
        });

        mLayoutBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                float currentX, currentY;
                int action = motionEvent.getAction();
                currentX = motionEvent.getX();
                currentY = motionEvent.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: // 第一隻指頭點下去的時候
                    case MotionEvent.ACTION_MOVE:
                        // Touches outside the grid bounds are ignored, which includes every touch
                        // made before the bounds are known.
                        if(currentX < mLayoutStart || currentX > mLayoutEnd || currentY < mLayoutTop || currentY > mLayoutBottom) {
                            break;
                        }
                        // The cell is handled only when the finger enters a new one, so moving
                        // inside a cell does nothing. Touch only turns cells on; Clear is the only
                        // way to turn them off.
                        if(mIdSlide != checkMove(currentX, currentY)){
                            mIdSlide = checkMove(currentX, currentY);
                            if(!mViewClick[mIdSlide]) {
                                mMotionMask[mIdSlide].setActivated(true);
                                mViewClick[mIdSlide] = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIdSlide = -1;
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });

        // Runs after the layout pass, when getLeft and the other bounds hold real values instead
        // of 0.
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

    private void setAll(){
        for(int i = 0; i < 32; i++){
            mMotionMask[i].setActivated(true);
            mViewClick[i] = true;
        }
    }

    private void setClear(){
        for(int i = 0; i < 32; i++){
            mMotionMask[i].setActivated(false);
            mViewClick[i] = false;
        }
    }

    /**
     * Each row of 8 flags becomes a binary string, then two hex digits, with index 0 as the high
     * bit. For example, cells 0 and 7 on give "10000001" = 129 = "81", and an empty row gives "0",
     * padded to "00". The four pairs are upper-cased and followed by a fixed run of zeros.
     */
    private String setVmdMaskConfigString(){
        StringBuffer mask1 = new StringBuffer();
        StringBuffer mask2 = new StringBuffer();
        StringBuffer mask3 = new StringBuffer();
        StringBuffer mask4 = new StringBuffer();

        int number;
        String hex;
        String hexString;

        for(int i = 0; i < 8; i++){
            if(mViewClick[i]){
                mask1.append(1);
            }else{
                mask1.append(0);
            }
        }

        // Parsing as base 2 is safe because the string is always exactly 8 characters of 0 and 1.
        number = Integer.parseInt(mask1.toString(),2);
        hex = Integer.toString(number,16);
        hexString = fixHexString(hex);

        for(int i = 8; i < 16; i++){
            if(mViewClick[i]){
                mask2.append(1);
            }else{
                mask2.append(0);
            }
        }
        number = Integer.parseInt(mask2.toString(),2);
        hex = Integer.toString(number,16);
        hexString += fixHexString(hex);

        for(int i = 16; i < 24; i++){
            if(mViewClick[i]){
                mask3.append(1);
            }else{
                mask3.append(0);
            }
        }
        number = Integer.parseInt(mask3.toString(),2);
        hex = Integer.toString(number,16);
        hexString += fixHexString(hex);

        for(int i = 24; i < 32; i++){
            if(mViewClick[i]){
                mask4.append(1);
            }else{
                mask4.append(0);
            }
        }
        number = Integer.parseInt(mask4.toString(),2);
        hex = Integer.toString(number,16);
        hexString += fixHexString(hex);

        // Only hex letters are affected; Integer.toString gives lowercase.
        hexString = hexString.toUpperCase();
        // The fixed zero tail follows the 8 mask digits in every string sent.
        hexString += "00000000000000000000000000000000000000000000000000000000";
        return hexString;
    }

    // Pads a single hex digit to two digits
    private String fixHexString(String hexString){
        int length = hexString.length();
        // For length 1, 2-1 is 1, so the else branch pads; for length 2 the first branch does
        // nothing. Values here come from one byte, so lengths are only 1 or 2.
        if((length%4) == 0 || (2 - length != 1)){

        }else{
            hexString = "0" + hexString;
        }
        return hexString;
    }

    /**
     * Reverses setVmdMaskConfigString using the first 8 hex characters only. Each pair is turned
     * into binary, left-padded to 8 bits, and its bits are mapped to one row. For example, "0F" is
     * 15, "1111", padded to "00001111", which turns on the last four cells of that row. Any
     * non-hex pair makes parseInt throw.
     */
    private void turnDataToView(String mv_config_string){
        String hexString1 = mv_config_string.substring(0,2);
        String hexString2 = mv_config_string.substring(2,4);
        String hexString3 = mv_config_string.substring(4,6);
        String hexString4 = mv_config_string.substring(6,8);

        int number1 = Integer.parseInt(hexString1,16);
        String Number1 = Integer.toString(number1,2);
        int number2 = Integer.parseInt(hexString2,16);
        String Number2 = Integer.toString(number2,2);
        int number3 = Integer.parseInt(hexString3,16);
        String Number3 = Integer.toString(number3,2);
        int number4 = Integer.parseInt(hexString4,16);
        String Number4 = Integer.toString(number4,2);

        StringBuffer mask1 = new StringBuffer();
        mask1.append(Number1);
        // Integer.toString drops leading zeros, so padding restores the bit positions; without it,
        // "1111" would light the first four cells instead.
        while(mask1.length() < 8) {
            mask1.insert(0, "0");
        }
        for(int i = 0; i < 8; i++) {
            if (String.valueOf(mask1.charAt(i)).equals("1")) {
                mViewClick[i] = true;
                mMotionMask[i].setActivated(true);
            } else {
                mViewClick[i] = false;
                mMotionMask[i].setActivated(false);
            }
        }

        StringBuffer mask2 = new StringBuffer();
        mask2.append(Number2);
        while(mask2.length() < 8) {
            mask2.insert(0, "0");
        }
        // j shifts the bit index to the second row, cells 8 to 15; the later blocks use offsets 16
        // and 24.
        for(int i = 0; i < 8; i++) {
            int j = i + 8;
            if (String.valueOf(mask2.charAt(i)).equals("1")) {
                mViewClick[j] = true;
                mMotionMask[j].setActivated(true);
            } else {
                mViewClick[j] = false;
                mMotionMask[j].setActivated(false);
            }
        }

        StringBuffer mask3 = new StringBuffer();
        mask3.append(Number3);
        while(mask3.length() < 8) {
            mask3.insert(0, "0");
        }
        for(int i = 0; i < 8; i++) {
            int j = i + 16;
            if (String.valueOf(mask3.charAt(i)).equals("1")) {
                mViewClick[j] = true;
                mMotionMask[j].setActivated(true);
            } else {
                mViewClick[j] = false;
                mMotionMask[j].setActivated(false);
            }
        }

        StringBuffer mask4 = new StringBuffer();
        mask4.append(Number4);
        while(mask4.length() < 8) {
            mask4.insert(0, "0");
        }
        for(int i = 0; i < 8; i++) {
            int j = i + 24;
            if (String.valueOf(mask4.charAt(i)).equals("1")) {
                mViewClick[j] = true;
                mMotionMask[j].setActivated(true);
            } else {
                mViewClick[j] = false;
                mMotionMask[j].setActivated(false);
            }
        }
    }
    /**
     * Maps a point inside the bounds to a cell index and marks the edits as unsaved. For example,
     * with a grid 800 wide and 400 tall starting at 0, the point (250,150) gives col 250/100=2 and
     * row 150/100=1, so index 10.
     */
    private int checkMove(float currentX, float currentY){
        gAppDataMgr.setMotionMaskLeavingWarning(true);
        int row, col, pointer;
        col = (int) ((currentX - mLayoutStart)/((mLayoutEnd - mLayoutStart)/8));
        // A point exactly on the right or bottom edge would compute 8 or 4, so col and row are
        // clamped to the last column and row.
        if(col > 7){
            col = 7;
        }
        row = (int) ((currentY - mLayoutTop)/((mLayoutBottom - mLayoutTop)/4));
        if(row > 3){
            row = 3;
        }
        pointer = (row*8) + col;
        return pointer;
    }

    /**
     * Built once in onCreate and reused by every save, so showProgressDialog must only run after
     * this.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean bolShow) {
        if (bolShow) {
            mProgressDialog.show();
            // Transparent background and dimming are applied after show() on each display.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }
}
