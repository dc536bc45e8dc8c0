/*
 * Lets the user mark a rectangular region on a chosen photo, crop that region and upload it as a
 * new face image. Glide shows the photo, and once it is ready updateDrawView places four drag
 * handles and paints an outline and a gray mask from mVcaData, a JSON string of corners A to D
 * stored as percentages of the draw view. Each handle's touch listener rewrites its own corner and
 * the two shared neighbour coordinates in that string, then redraws. The upload button crops the
 * bitmap by those percentages, rescales or rejects it by size, and sends it through
 * uploadFaceTask. The task's network callback posts codes to mHandler so that dialogs and the
 * follow-up request run on the main thread.
 */
package com.bradetro.phone.vca;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.SetVcaEditActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All corner data, handle views and dialogs are instance state, so the touch listeners, the redraw
 * runnable and the upload task all read the rectangle the user last dragged.
 */
public class VcaSelectFaceActivity extends AppCompatActivity {
    private static final String TAG = "VcaSelectFaceActivity";

    /**
     * Application object, cast in onCreate; used only on a 401 reply to reset the cached list's
     * loading time and clear the shown list.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    private ImageView mImageSrc, mImageCanvas, mImageCorner1, mImageCorner2, mImageCorner3, mImageCorner4;
    private Button mBtnAnother;
    private ConstraintLayout mDrawView, mBtnUpload;
    private TextView mTextView, mTitle;

    /**
     * Each show method builds a new dialog on every call and stores it here, so these fields
     * always refer to the most recently created instance.
     */
    private AlertDialog mTooSmallDialog, mPhotoFailDialog, mFeatureNotEnoughDialog;
    private Button mPhotoFailbtnOK, mFeatureNotEnoughbtnOK;
    private ConstraintLayout mTooSmallbtnOK;
    private android.app.AlertDialog mProgressDialog;
    private ImageButton mBtnBack;
    /**
     * Float copies of the percentages of corners A to D (1 is A, 2 is B, 3 is C, 4 is D),
     * refreshed at the start of every updateDrawView and read only there.
     */
    private float mCornerX1, mCornerX2, mCornerX3, mCornerX4, mCornerY1, mCornerY2, mCornerY3, mCornerY4;

    /**
     * mImagePath comes from the "imgPath_new" extra; uid and cid go to both API calls, while sn
     * goes only to the upload.
     */
    private String mLanguage, mCid, mUid, mImagePath, mSN;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Corner A is top-left, B top-right, C bottom-left and D bottom-right, each in percent (0 to
     * 100) of the draw view's width and height. The drag listeners keep A.y equal to B.y, C.y
     * equal to D.y, A.x equal to C.x and B.x equal to D.x, so the region stays axis-aligned. The
     * default is a square from 30 to 70 on both axes, and every reader parses this string afresh.
     */
    private String mVcaData = "{\"A\":{\"x\":30,\"y\":30},\"B\":{\"x\":70,\"y\":30},\"C\":{\"x\":30,\"y\":70},\"D\":{\"x\":70,\"y\":70}}";

    /**
     * Message codes sent by the upload callback and handled by mHandler.
     */
    static final int SHOW_UPLOAD_SUCCESS = 1;
    static final int SHOW_FEATURE_NOT_ENOUGH = 2;
    static final int SHOW_FAIL_TOAST = 3;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * activity, the main thread; this lets the upload callback show toasts and dialogs whatever
     * thread it runs on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SHOW_UPLOAD_SUCCESS:
                    Toast.makeText(VcaSelectFaceActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Success), Toast.LENGTH_SHORT).show();
                    // After the toast a follow-up request goes out; the only outcome either
                    // callback checks is a 401 in the shared static HttpClientManager.https_code,
                    // and every other result is ignored. The success path calls finish() right
                    // after posting this message, so this code can run while the activity is
                    // finishing.
                    mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject Json) {
                            // On 401 the stored credentials are cleared in both the "Logout"
                            // preferences and LoginSharedPreferences, the logout flag is set, the
                            // global list is reset, and the app jumps to LoginActivity with
                            // CLEAR_TOP and the relogin extra before closeActivity is called.
                            if (HttpClientManager.https_code == 401) {
                                // logout
                                SharedPreferences sp = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("logout", true);
                                editor.remove("account");
                                editor.remove("password");
                                editor.remove("hash");
                                editor.remove("hash_fcm");
                                editor.apply();

                                LoginSharedPreferences.init(VcaSelectFaceActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");
                                gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                Intent i = new Intent(VcaSelectFaceActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(i);

                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }

                        // Same 401 handling as onComplete, so a rejected session sends the user to
                        // login whether the request succeeds or fails; the two blocks must be
                        // changed together.
                        @Override
                        public void onFail()
                        {
                            if (HttpClientManager.https_code == 401)
                            {
                                // logout
                                SharedPreferences sp = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("logout", true);
                                editor.remove("account");
                                editor.remove("password");
                                editor.remove("hash");
                                editor.remove("hash_fcm");
                                editor.apply();

                                LoginSharedPreferences.init(VcaSelectFaceActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");
                                gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                Intent i = new Intent(VcaSelectFaceActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(i);

                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }
                    });

                    break;
                case SHOW_FEATURE_NOT_ENOUGH:
                    showFeatureNotEnoughDialog();
                    break;
                case SHOW_FAIL_TOAST:
                    showPhotoFailDialog();

                    break;
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here, so the message counts as handled either way.
            return false;
        }
    });

    /**
     * Wall-clock seconds taken in onPause; zero means there is no pause to check in onResume.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_select_face);
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        // The device language code is lowercased and matched in order, first match wins: "ja"
        // becomes "jp", "tr" becomes "tu" and "zh" becomes "tw", while any code that matches none
        // of the checks is kept as it is.
        mLanguage = Locale.getDefault().getLanguage();
        if (mLanguage.toLowerCase().contains("en"))mLanguage = "en";
        else if (mLanguage.toLowerCase().contains("de"))mLanguage = "de";
        else if (mLanguage.toLowerCase().contains("fr"))mLanguage = "fr";
        else if (mLanguage.toLowerCase().contains("ja"))mLanguage = "jp";
        else if (mLanguage.toLowerCase().contains("ko"))mLanguage = "ko";
        else if (mLanguage.toLowerCase().contains("tr"))mLanguage = "tu";
        else if (mLanguage.toLowerCase().contains("zh"))mLanguage = "tw";
        else if (mLanguage.toLowerCase().contains("en"))mLanguage = "en";
        if (mLanguage == "jp")mLanguage = "jp";

        // With no extras at all, getExtras() returns null and the resulting exception is caught,
        // leaving mImagePath null so Glide gets a null model.
        try{
            mImagePath = getIntent().getExtras().getString("imgPath_new");
        }catch(Exception e){
            e.printStackTrace();
        }

        // Missing extras leave uid, cid and sn null, and those nulls are passed on to the API
        // calls unchanged.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mUid = b.getString("uid");
            mCid = b.getString("cid");
            mSN = b.getString("sn");
        }

        // The progress dialog is built before the widgets are wired; showProgressDialog does
        // nothing while it is still null.
        setProgressDialog();

        initWidgets();

        customizeActionBar();

    }

    /**
     * Loads the photo, wires the four corner handles and the two buttons; the handles take effect
     * only after runDrawView has placed them from mVcaData.
     */
    private void initWidgets() {

        mTextView = findViewById(R.id.textView);
        mImageSrc = findViewById(R.id.image_view);

        // onResourceReady returns false so Glide still sets the drawable into mImageSrc itself,
        // and the first redraw is delayed 50 ms because the draw view may not be laid out yet; a
        // failed load schedules no redraw.
        Glide.with(getApplicationContext()).load(mImagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                handler.postDelayed(runDrawView, 50);
                return false;
            }
        }).into(mImageSrc);

        mDrawView = findViewById(R.id.draw_view);

        mImageCorner1 = findViewById(R.id.img_corner1);
        // Drags corner A. It keeps A at least 10 percentage points left of B and above C, and
        // moves B.y and C.x with it so the rectangle stays square to the axes.
        mImageCorner1.setOnTouchListener(new View.OnTouchListener() {

            // Per-listener drag state: dX and dY are the offset between the handle's position and
            // the finger's raw screen position at ACTION_DOWN.
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent from taking over the gesture, for example as a scroll,
                        // while the handle is being dragged.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = v.getWidth();
                        org_height = v.getHeight();
                        org_x = v.getX();
                        org_y = v.getY();
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect rect_corner = new Rect();
                        Rect rect_draw_view = new Rect();
                        v.getGlobalVisibleRect(rect_corner);
                        mDrawView.getGlobalVisibleRect(rect_draw_view);
                        // Handle's new left edge plus half its width, that is the handle's centre
                        // in parent pixels. Example: handle 60 px wide at x 270, finger down at
                        // rawX 500 gives dX -230; moving to rawX 450 gives 450 - 230 + 30 = 250.
                        float x = event.getRawX() + dX + org_width / 2;
                        float y = event.getRawY() + dY + org_height / 2;

                        try {
                            // B and C supply the limits; only A, B.y and C.x change here.
                            JSONObject jsonObject2 = new JSONObject(mVcaData);
                            JSONObject obj_A = jsonObject2.getJSONObject("A");
                            JSONObject obj_B = jsonObject2.getJSONObject("B");
                            JSONObject obj_C = jsonObject2.getJSONObject("C");

                            // A centre outside the draw view moves the handle view toward the draw
                            // view's bottom-right, but updateDrawView below places every handle
                            // again from the stored percentages, so the stored corners stay as
                            // they were.
                            if (x < 0 || y < 0 || x > rect_draw_view.width() || y > rect_draw_view.height()) {
                                v.animate()
                                        .x(mDrawView.getLeft() + rect_draw_view.width() - org_width)
                                        .setDuration(0)
                                        .start();
                                v.animate()
                                        .y(mDrawView.getTop() + rect_draw_view.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            } else {
                                // Pixels become a whole percentage of the draw view. Example: x
                                // 250 in a 1000 px wide view gives 250 * 100 / 1000 = 25.
                                x = (int) (x * 100 / rect_draw_view.width());
                                y = (int) (y * 100 / rect_draw_view.height());
                                // Moves that bring A within 10 points of B.x or C.y are dropped
                                // without writing. Example: with B.x at 70, x 65 exceeds 60 and is
                                // ignored, while x 25 is accepted.
                                if (x > obj_B.getInt("x") - 10 || y > obj_C.getInt("y") - 10) {

                                } else {
                                    // A gets the new point, B shares A's y and C shares A's x; the
                                    // string is written back only after all four values are set.
                                    obj_A.put("x", (int)x);
                                    obj_A.put("y", (int)y);

                                    obj_B.put("y", (int)y);
                                    obj_C.put("x", (int)x);

                                    mVcaData = jsonObject2.toString();
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // Redraws on every move event, so handles and mask follow the stored
                        // rectangle rather than the raw finger position.
                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Hands interception back to the parent once the drag ends.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // Other actions are not consumed; returning true for the handled ones
                        // keeps the MOVE events coming to this handle.
                        return false;
                }
                return true;
            }
        });

        mImageCorner2 = findViewById(R.id.img_corner2);
        // Drags corner B by the same scheme as A: it must stay at least 10 points right of A.x and
        // above D.y, and it carries A.y and D.x with it.
        mImageCorner2.setOnTouchListener(new View.OnTouchListener() {

            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = v.getWidth();
                        org_height = v.getHeight();
                        org_x = v.getX();
                        org_y = v.getY();
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect rect_corner = new Rect();
                        Rect rect_draw_view = new Rect();
                        v.getGlobalVisibleRect(rect_corner);
                        mDrawView.getGlobalVisibleRect(rect_draw_view);
                        float x = event.getRawX() + dX + org_width / 2;
                        float y = event.getRawY() + dY + org_height / 2;

                        try {
                            JSONObject jsonObject2 = new JSONObject(mVcaData);
                            JSONObject obj_A = jsonObject2.getJSONObject("A");
                            JSONObject obj_B = jsonObject2.getJSONObject("B");
                            jsonObject2.getJSONObject("C");
                            JSONObject obj_D = jsonObject2.getJSONObject("D");

                            if (x < 0 || y < 0 || x > rect_draw_view.width() || y > rect_draw_view.height()) {
                                v.animate()
                                        .x(mDrawView.getLeft() + rect_draw_view.width() - org_width)
                                        .setDuration(0)
                                        .start();
                                v.animate()
                                        .y(mDrawView.getTop() + rect_draw_view.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            } else {
                                x = (int) (x * 100 / rect_draw_view.width());
                                y = (int) (y * 100 / rect_draw_view.height());
                                // Example: with A.x at 30, x 35 is below 40 and is ignored; with
                                // D.y at 70, y 65 exceeds 60 and is ignored too.
                                if (x < obj_A.getInt("x") + 10 || y > obj_D.getInt("y") - 10) {

                                } else {
                                    obj_B.put("x", (int)x);
                                    obj_B.put("y", (int)y);

                                    obj_A.put("y", (int)y);
                                    obj_D.put("x", (int)x);
                                    mVcaData = jsonObject2.toString();
                                }
                            }
                        } catch (JSONException e) {

                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        mImageCorner3 = findViewById(R.id.img_corner3);
        // Drags corner C: it must stay at least 10 points left of D.x and below A.y, and it
        // carries D.y and A.x with it.
        mImageCorner3.setOnTouchListener(new View.OnTouchListener() {

            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = v.getWidth();
                        org_height = v.getHeight();
                        org_x = v.getX();
                        org_y = v.getY();
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect rect_corner = new Rect();
                        Rect rect_draw_view = new Rect();
                        v.getGlobalVisibleRect(rect_corner);
                        mDrawView.getGlobalVisibleRect(rect_draw_view);
                        float x = event.getRawX() + dX + org_width / 2;
                        float y = event.getRawY() + dY + org_height / 2;

                        try {
                            JSONObject jsonObject2 = new JSONObject(mVcaData);
                            JSONObject obj_A = jsonObject2.getJSONObject("A");
                            jsonObject2.getJSONObject("B");
                            JSONObject obj_C = jsonObject2.getJSONObject("C");
                            JSONObject obj_D = jsonObject2.getJSONObject("D");
                            if (x < 0 || y < 0 || x > rect_draw_view.width() || y > rect_draw_view.height()) {
                                v.animate()
                                        .x(mDrawView.getLeft() + rect_draw_view.width() - org_width)
                                        .setDuration(0)
                                        .start();
                                v.animate()
                                        .y(mDrawView.getTop() + rect_draw_view.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            } else {
                                x = (int) (x * 100 / rect_draw_view.width());
                                y = (int) (y * 100 / rect_draw_view.height());
                                // Example: with A.y at 30, y 35 is below 40 and is dropped, which
                                // keeps the top and bottom edges at least 10 points apart.
                                if (x > obj_D.getInt("x") - 10 || y < obj_A.getInt("y") + 10) {

                                } else {
                                    obj_C.put("x", (int)x);
                                    obj_C.put("y", (int)y);

                                    obj_D.put("y", (int)y);
                                    obj_A.put("x", (int)x);
                                    mVcaData = jsonObject2.toString();
                                }
                            }
                        } catch (JSONException e) {

                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        mImageCorner4 = findViewById(R.id.img_corner4);
        // Drags corner D: it must stay at least 10 points right of C.x and below B.y, and it
        // carries C.y and B.x with it.
        mImageCorner4.setOnTouchListener(new View.OnTouchListener() {

            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = v.getWidth();
                        org_height = v.getHeight();
                        org_x = v.getX();
                        org_y = v.getY();
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect rect_corner = new Rect();
                        Rect rect_draw_view = new Rect();
                        v.getGlobalVisibleRect(rect_corner);
                        mDrawView.getGlobalVisibleRect(rect_draw_view);
                        float x = event.getRawX() + dX + org_width / 2;
                        float y = event.getRawY() + dY + org_height / 2;

                        try {
                            JSONObject jsonObject2 = new JSONObject(mVcaData);
                            jsonObject2.getJSONObject("A");
                            JSONObject obj_B = jsonObject2.getJSONObject("B");
                            JSONObject obj_C = jsonObject2.getJSONObject("C");
                            JSONObject obj_D = jsonObject2.getJSONObject("D");
                            if (x < 0 || y < 0 || x > rect_draw_view.width() || y > rect_draw_view.height()) {
                                v.animate()
                                        .x(mDrawView.getLeft() + rect_draw_view.width() - org_width)
                                        .setDuration(0)
                                        .start();
                                v.animate()
                                        .y(mDrawView.getTop() + rect_draw_view.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            } else {
                                x = (int) (x * 100 / rect_draw_view.width());
                                y = (int) (y * 100 / rect_draw_view.height());
                                // Example: with C.x at 30 and B.y at 30, a move to (45, 45) passes
                                // both checks and sets D, C.y and B.x.
                                if (x < obj_C.getInt("x") + 10 || y < obj_B.getInt("y") + 10) {

                                } else {
                                    obj_D.put("x", (int)x);
                                    obj_D.put("y", (int)y);

                                    obj_C.put("y", (int)y);
                                    obj_B.put("x", (int)x);
                                    mVcaData = jsonObject2.toString();
                                }
                            }
                        } catch (JSONException e) {

                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        mBtnUpload = findViewById(R.id.layout_upload_btn);
        // Crops the marked region, rescales it and uploads it only when it is large enough; each
        // branch dismisses the progress dialog it showed.
        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //upload image after cropping
                showProgressDialog(true);
                // Returns null after showing either the fail dialog or the too-small dialog, so
                // the null branch below only needs to dismiss the progress dialog.
                Bitmap bitmap = getCroppedBitmap();
                if (bitmap != null) {
                    // Despite the names, height holds the longer side and width the shorter one,
                    // so portrait and landscape crops get the same limits.
                    int height = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
                    int width = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();

                    // Both limits are strict. Example: a 640 x 360 result passes getResizedPic's
                    // own check but fails here and shows the too-small dialog.
                    if (height > 640 && width > 360) {
                        showProgressDialog(false);
                        // The progress dialog is dismissed here and shown again by the task's
                        // onPreExecute.
                        new uploadFaceTask().execute(bitmap);
                    } else {
                        showProgressDialog(false);
                        showTooSmallDialog();
                    }
                } else {
                    showProgressDialog(false);
                }
            }
        });

        mBtnAnother = findViewById(R.id.layout_select_another_btn);
        // Leaves through the normal back path, with no result set for the caller.
        mBtnAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Created on the main thread, so runDrawView runs there and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Redraws once the draw view has a visible width; until then it reschedules itself every
     * second.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect rect_draw_view = new Rect();
            mDrawView.getGlobalVisibleRect(rect_draw_view);
            if (rect_draw_view.width() > 0) {
                updateDrawView();
            } else {
                // Clears any pending copy before posting, so only one retry is queued at a time.
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

    /**
     * Positions all four handles and repaints the outline and mask from mVcaData; the drag
     * listeners and runDrawView call it, and it has no effect until the draw view has a size.
     */
    private void updateDrawView() {
        mImageCanvas = findViewById(R.id.image_canvas);

        try {
            JSONObject jsonObject2 = new JSONObject(mVcaData);
            JSONObject obj_A = jsonObject2.getJSONObject("A");
            // getString also returns numeric JSON values as text, so the ints written by the
            // listeners parse back as floats.
            mCornerX1 = Float.valueOf(obj_A.getString("x"));
            mCornerY1 = Float.valueOf(obj_A.getString("y"));

            JSONObject obj_B = jsonObject2.getJSONObject("B");
            mCornerX2 = Float.valueOf(obj_B.getString("x"));
            mCornerY2 = Float.valueOf(obj_B.getString("y"));

            JSONObject obj_C = jsonObject2.getJSONObject("C");
            mCornerX3 = Float.valueOf(obj_C.getString("x"));
            mCornerY3 = Float.valueOf(obj_C.getString("y"));

            JSONObject obj_D = jsonObject2.getJSONObject("D");
            mCornerX4 = Float.valueOf(obj_D.getString("x"));
            mCornerY4 = Float.valueOf(obj_D.getString("y"));

            Rect rect_draw_view = new Rect();
            mDrawView.getGlobalVisibleRect(rect_draw_view);
            float x1, y1, x2, y2, x3, y3, x4, y4;
            // Converts a percentage to pixels and subtracts half the handle size so the handle is
            // centred on the corner. Example: 30% of a 1000 px view with a 60 px handle gives 300
            // - 30 = 270.
            x1 = mCornerX1 * rect_draw_view.width() / 100 - mImageCorner1.getWidth() / 2;
            y1 = mCornerY1 * rect_draw_view.height() / 100 - mImageCorner1.getHeight() / 2;
            mImageCorner1.animate().x(x1).setDuration(0).start();
            mImageCorner1.animate().y(y1).setDuration(0).start();

            x2 = mCornerX2 * rect_draw_view.width() / 100 - mImageCorner2.getWidth() / 2;
            y2 = mCornerY2 * rect_draw_view.height() / 100 - mImageCorner2.getHeight() / 2;
            mImageCorner2.animate().x(x2).setDuration(0).start();
            mImageCorner2.animate().y(y2).setDuration(0).start();

            x3 = mCornerX3 * rect_draw_view.width() / 100 - mImageCorner3.getWidth() / 2;
            y3 = mCornerY3 * rect_draw_view.height() / 100 - mImageCorner3.getHeight() / 2;
            mImageCorner3.animate().x(x3).setDuration(0).start();
            mImageCorner3.animate().y(y3).setDuration(0).start();

            x4 = mCornerX4 * rect_draw_view.width() / 100 - mImageCorner4.getWidth() / 2;
            y4 = mCornerY4 * rect_draw_view.height() / 100 - mImageCorner4.getHeight() / 2;
            mImageCorner4.animate().x(x4).setDuration(0).start();
            mImageCorner4.animate().y(y4).setDuration(0).start();

            // The same positions without the half-handle offset, used as the actual corner points
            // for drawing.
            x1 = mCornerX1 * rect_draw_view.width() / 100;
            y1 = mCornerY1 * rect_draw_view.height() / 100;

            x2 = mCornerX2 * rect_draw_view.width() / 100;
            y2 = mCornerY2 * rect_draw_view.height() / 100;

            x3 = mCornerX3 * rect_draw_view.width() / 100;
            y3 = mCornerY3 * rect_draw_view.height() / 100;

            x4 = mCornerX4 * rect_draw_view.width() / 100;
            y4 = mCornerY4 * rect_draw_view.height() / 100;

            // A new overlay the size of the draw view is made on every call; a zero width or
            // height throws there and is caught below, which is why runDrawView waits for a
            // measured view.
            Bitmap bitmap = Bitmap.createBitmap(rect_draw_view.width(), rect_draw_view.height(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setAlpha(128);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            Path path = new Path();
            path.reset();
            // The outline runs A, B, D, C and back to A, which is the rectangle's perimeter
            // because D is the bottom-right corner.
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x4, y4);
            path.lineTo(x3, y3);
            path.lineTo(x1, y1);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);

            Paint paintFill = new Paint();
            paintFill.setColor(Color.LTGRAY);
            paintFill.setAlpha(100);
            paintFill.setStyle(Paint.Style.FILL);
            // Four translucent bands shade everything outside the rectangle: the full-width strip
            // above A, the full-width strip below C, the strip left of the A–C edge and the strip
            // right of the B–D edge.
            canvas.drawRect(0, 0, rect_draw_view.width(), y1, paintFill);
            canvas.drawRect(0, y3, rect_draw_view.width(), rect_draw_view.height(), paintFill);
            canvas.drawRect(0, y1, x1, y3, paintFill);
            canvas.drawRect(x2, y2, rect_draw_view.width(), y4, paintFill);

            mImageCanvas.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the displayed bitmap to the marked region and passes it through getResizedPic; the
     * origin comes from corner A's stored percentages, while width and height come from the handle
     * views' current positions.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap bitmap;
        // Expects the ImageView to hold the BitmapDrawable that Glide set; with no drawable the
        // fail dialog is shown.
        if (((BitmapDrawable)mImageSrc.getDrawable()) != null) {
            bitmap = ((BitmapDrawable)mImageSrc.getDrawable()).getBitmap();
            if (bitmap != null) {
                Bitmap bitmapCropped = null;
                try {
                    JSONObject jsonObject2 = null;
                    jsonObject2 = new JSONObject(mVcaData);
                    JSONObject obj_A = jsonObject2.getJSONObject("A");

                    // Example: a 2000 x 1500 bitmap with A at (30, 30) gives an origin of (600,
                    // 450).
                    int x = obj_A.getInt("x") * bitmap.getWidth() / 100;
                    int y = obj_A.getInt("y") * bitmap.getHeight() / 100;
                    // The handle gap is scaled by bitmap size over view size. Example: handles 400
                    // px apart in a 1000 px wide view on a 2000 px bitmap give 800 px.
                    int width = (int)Math.abs((mImageCorner2.getX() - mImageCorner1.getX()) / mImageSrc.getWidth() * bitmap.getWidth());
                    int height = (int)Math.abs((mImageCorner4.getY() - mImageCorner2.getY()) / mImageSrc.getHeight() * bitmap.getHeight());
                    // createBitmap throws when the region runs past the bitmap edges; the catch
                    // below logs it and execution falls through to the fail dialog.
                    bitmapCropped = Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
                    Bitmap bitmapResized = getResizedPic(bitmapCropped);

                    // A null from getResizedPic is returned directly, so the too-small dialog it
                    // showed is not followed by the fail dialog.
                    return bitmapResized;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no drawable or bitmap, or when parsing or cropping throws.
        showPhotoFailDialog();
        return null;
    }

    /**
     * Fits a crop within 1920 x 1080 in either orientation by shrinking it in 10% steps, and
     * rejects crops whose shorter side is under 360 or longer side under 640 by showing the
     * too-small dialog and returning null.
     */
    public Bitmap getResizedPic(Bitmap bitmapCropped) {
        double scale = 1.0;
        int height = bitmapCropped.getHeight();
        int width = bitmapCropped.getWidth();
        // compare the shorter side with 1080/360 and the longer side with 1920/640
        if (height > width) {
            height = bitmapCropped.getWidth();
            width = bitmapCropped.getHeight();
        }
        // Example: 3000 x 2000 needs six steps, scale 0.9^6 = 0.531441, giving 1594 x 1062 after
        // truncation; at five steps the shorter side would still be about 1181.
        if ((1.0 * height) > 1080 || (1.0 * width) > 1920) {
            while ((height * scale) > 1080 || (width * scale) > 1920) {
                scale *= .9;
            }
        } else if (height < 360 || width < 640) {
            showProgressDialog(false);
            showTooSmallDialog();
            return null;
        }

        // Scales the original width and height, so a portrait crop keeps its own orientation.
        bitmapCropped = Bitmap.createScaledBitmap(bitmapCropped, (int)(bitmapCropped.getWidth() * scale), (int)(bitmapCropped.getHeight() * scale), true);
        return bitmapCropped;
    }

    /**
     * Sets the toolbar title and makes the back button behave like the system back key.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Save_New_Face));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new bottom-anchored, full-width dialog from its layout each time it is called;
     * touching outside does not close it, only its button does.
     */
    private void showTooSmallDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        final View view = getLayoutInflater().inflate(R.layout.photo_toosmall_dialog, null);
        mTooSmallDialog = alertDialogBuilder.create();
        mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTooSmallDialog.setView(view, 0, 0, 0, 0);
        mTooSmallDialog.setCanceledOnTouchOutside(false);
        mTooSmallbtnOK = view.findViewById(R.id.btn_send);
        mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTooSmallDialog.dismiss();
            }
        });

        // The window is sized after show(): width MATCH_PARENT, height WRAP_CONTENT, gravity
        // BOTTOM and zero decor padding, which makes it a bottom sheet.
        if (!mTooSmallDialog.isShowing()) {
            mTooSmallDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mTooSmallDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mTooSmallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Shown when cropping fails and for upload replies other than success or -1; built and laid
     * out the same way as the too-small dialog.
     */
    private void showPhotoFailDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        final View view = getLayoutInflater().inflate(R.layout.dialog_photo_select_fail, null);
        mPhotoFailDialog = alertDialogBuilder.create();
        mPhotoFailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPhotoFailDialog.setView(view, 0, 0, 0, 0);
        mPhotoFailDialog.setCanceledOnTouchOutside(false);
        mPhotoFailbtnOK = view.findViewById(R.id.btn_ok);
        mPhotoFailbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoFailDialog.dismiss();
            }
        });

        if (!mPhotoFailDialog.isShowing()) {
            mPhotoFailDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mPhotoFailDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mPhotoFailDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Shown when the upload reply has res -1; built and laid out the same way as the other two
     * dialogs.
     */
    private void showFeatureNotEnoughDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_feature_not_enough, null);
        mFeatureNotEnoughDialog = alertDialogBuilder.create();
        mFeatureNotEnoughDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFeatureNotEnoughDialog.setView(view, 0, 0, 0, 0);
        mFeatureNotEnoughDialog.setCanceledOnTouchOutside(false);
        mFeatureNotEnoughbtnOK = view.findViewById(R.id.btn_ok);
        mFeatureNotEnoughbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeatureNotEnoughDialog.dismiss();
            }
        });

        if (!mFeatureNotEnoughDialog.isShowing()) {
            mFeatureNotEnoughDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mFeatureNotEnoughDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mFeatureNotEnoughDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Builds the progress dialog once; showProgressDialog shows and dismisses this same instance.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = alertDialogBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Showing again after a dismiss reuses the one instance built in setProgressDialog.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
                // A transparent window background leaves only the inflated progress layout
                // visible, while FLAG_DIM_BEHIND darkens the screen beneath it.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the cropped bitmap through TestAPI.newFace off the main thread, with the progress
     * dialog shown before and dismissed after; results reach the UI only as mHandler messages or
     * through setResult and finish.
     */
    class uploadFaceTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is used.
            Bitmap image = bitmaps[0];

            // The reply's "res" field picks the outcome: 1 is success, -1 is the
            // feature-not-enough case, and any other value or a reply that cannot be parsed is a
            // failure.
            mTestAPI.newFace(mUid, mCid, mSN, image, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("res");
                        if (status != -1) {
                            if (status == 1) {
                                String imageid = jsonObject.getString("imageid");
                                // Clears the static flag on SetVcaEditActivity before this
                                // activity returns to it.
                                SetVcaEditActivity.photoIsEmpty = false;
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_UPLOAD_SUCCESS));
                                Intent intent = new Intent();
                                intent.putExtra("status", status);
                                intent.putExtra("imageid", imageid);
                                // The caller receives RESULT_OK with extras "status" (always 1
                                // here) and "imageid"; finish() follows at once, so the success
                                // toast and follow-up request run while the activity is closing.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_FEATURE_NOT_ENOUGH));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks a needed key is logged, and the
                        // failure dialog is shown.
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                    }
                }

                @Override
                public void onFail() {
                    // Dismisses the progress dialog directly instead of through mHandler.
                    showProgressDialog(false);
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                }
            });
            // The callback carries every result, so this return value is never read and
            // onPostExecute only closes the progress dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            showProgressDialog(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Calendar cal = Calendar.getInstance();
        long timeNow = cal.getTimeInMillis()/1000;

        if (mPausedTime > 0) {
            // Example: paused at 1000 s and resumed at 4700 s gives 3700, which is at least 3600,
            // so the index screen opens with CLEAR_TOP and this activity finishes.
            if ((timeNow - mPausedTime) >= 3600) {
                Intent intent = new Intent(VcaSelectFaceActivity.this, IndexActivity.class);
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
        Calendar cal = Calendar.getInstance();
        mPausedTime = cal.getTimeInMillis()/1000;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runDrawView);
        super.onDestroy();
    }

    /**
     * Maps EXIF orientation constants for 90, 180 and 270 degrees to those angles; every other
     * value, including normal orientation, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        int rotate = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotate = 270;
        }
        return rotate;
    }

}
