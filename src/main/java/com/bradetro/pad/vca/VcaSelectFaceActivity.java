/*
 * Lets the user mark a rectangular region on a chosen photo and uploads that region, cropped and
 * size-checked, as a new face image. The photo path and the uid, cid and sn ids arrive as intent
 * extras. Glide loads the photo, and once it is ready runDrawView calls updateDrawView to draw the
 * overlay. Four draggable corner images all edit one shared JSON string, mVcaData, which holds the
 * corners as percentages, and each drag redraws the overlay from it. The upload button goes
 * through getCroppedBitmap, getResizedPic and uploadFaceTask, and server replies return to the UI
 * thread through mHandler as message codes.
 */
package com.bradetro.pad.vca;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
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
import com.bradetro.pad.LoginActivity;
import com.bradetro.pad.SetVcaEditActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that crops a photo to a user-chosen rectangle and sends it to TestAPI.newFace, returning
 * the new imageid to its caller with RESULT_OK on success.
 */
public class VcaSelectFaceActivity extends AppCompatActivity {
    private final static String TAG = "VcaSelectFaceActivity";

    private TestAPI mTestAPI = new TestAPI();
    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mBtnAnother;
    /**
     * Ids read from the intent extras in onCreate; they stay null when the intent has no extras,
     * and are passed unchanged to newFace and setVcaCommunicate.
     */
    private String mUid, mCid, mSN;
    private LinearLayout mBtnUpload;
    private TextView mTextView;
    /**
     * Stays null if the intent has no extras, because the read in onCreate catches the resulting
     * exception.
     */
    private String mImagePath;
    private ImageView mImageSrc;
    private ConstraintLayout mDrawView;
    private ImageView mImageCorner1, mImageCorner2, mImageCorner3, mImageCorner4, mImageCanvas;
    /**
     * Single source of truth for the selection. A, B, C and D are integer percentages of the draw
     * view's visible size, placed as top-left, top-right, bottom-left and bottom-right. Drag
     * handlers parse it, change it and write it back as a string, and both updateDrawView and
     * getCroppedBitmap read it. The default is a centred box from 30% to 70% on each axis.
     */
    private String mVcaData = "{\"A\":{\"x\":30,\"y\":30},\"B\":{\"x\":70,\"y\":30},\"C\":{\"x\":30,\"y\":70},\"D\":{\"x\":70,\"y\":70}}";
    /**
     * Filled by updateDrawView, first with the percentages from mVcaData and then overwritten with
     * the matching pixel positions inside the draw view, so after any redraw they hold pixels.
     */
    private float mCornerX1, mCornerY1, mCornerX2, mCornerY2, mCornerX3, mCornerY3, mCornerX4, mCornerY4;
    /**
     * The application object cast to its own class; used only in the 401 handling to reset the
     * cached list and its loading time.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Built once in setProgressDialog and reused; it is shown while an upload runs and dismissed
     * when the task ends or a too-small dialog replaces it.
     */
    private android.app.AlertDialog mProgressDialog;
    private AlertDialog mTooSmallDialog;
    private ConstraintLayout mTooSmallbtnOK;
    private AlertDialog mPhotoFailDialog;
    private Button mPhotoFailbtnOK;
    private AlertDialog mFeatureNotEnoughDialog;
    private Button mFeatureNotEnoughbtnOK;

    /**
     * Message codes that uploadFaceTask posts to mHandler so the dialogs and toast are shown on
     * the UI thread instead of in the upload callback.
     */
    static final int SHOW_UPLOAD_SUCCESS = 1;
    static final int SHOW_FEATURE_NOT_ENOUGH = 2;
    static final int SHOW_FAIL_TOAST = 3;
    /**
     * Created during activity construction, so this Handler is bound to the main looper and every
     * case below runs on the UI thread. It relays results from the upload callbacks to UI work.
     */
    private android.os.Handler mHandler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case SHOW_UPLOAD_SUCCESS:
                    // After a successful upload this makes a further TestAPI call with the ids and
                    // fixed arguments. Its callbacks react only to a 401 code and ignore every
                    // other result.
                    mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // A 401 means the session is no longer valid. The stored credentials
                            // are removed from the "Logout" preferences and blanked in
                            // LoginSharedPreferences, the cached list is emptied and its loading
                            // time is reset to 0. The login screen then opens with
                            // RESULT_CODE_RELOGIN set before
                            // MyBradeTroGlobalVariable.closeActivity runs.
                            if (HttpClientManager.https_code == 401) {
                                SharedPreferences pfs = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pfs.edit();
                                editor.putBoolean("logout", true);
                                editor.remove("account");
                                editor.remove("password");
                                editor.remove("hash");
                                editor.remove("hash_fcm");
                                editor.apply();

                                LoginSharedPreferences.init(VcaSelectFaceActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password","");
                                LoginSharedPreferences.editString("hash","");
                                LoginSharedPreferences.editString("hash_fcm","");

                                gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                Intent intent = new Intent(VcaSelectFaceActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Same 401 handling as onComplete, so the user is sent to log in again
                            // whether the call reports success or failure.
                            if (HttpClientManager.https_code == 401) {
                                SharedPreferences pfs = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pfs.edit();
                                editor.putBoolean("logout", true);
                                editor.remove("account");
                                editor.remove("password");
                                editor.remove("hash");
                                editor.remove("hash_fcm");
                                editor.apply();

                                LoginSharedPreferences.init(VcaSelectFaceActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password","");
                                LoginSharedPreferences.editString("hash","");
                                LoginSharedPreferences.editString("hash_fcm","");

                                gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                Intent intent = new Intent(VcaSelectFaceActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }
                    });

                    // Shown here directly, not in the callbacks above, so the success toast
                    // appears whatever the follow-up call returns.
                    Toast.makeText(VcaSelectFaceActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Success), Toast.LENGTH_LONG).show();
                    break;
                case SHOW_FEATURE_NOT_ENOUGH:
                    showFeatureNotEnoughDialog();
                    break;
                case SHOW_FAIL_TOAST:
                    showPhotoFailDialog();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler does
            // nothing there, so the cases above are the only effect.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_select_face_pad);
        // The cast holds only while the manifest names MyBradeTroGlobalVariable as the application
        // class; otherwise it throws here.
        gAppDataMgr = (MyBradeTroGlobalVariable)this.getApplicationContext();

        // getExtras() can return null, and the exception that follows is caught, so a missing
        // image path leaves mImagePath null instead of stopping the screen.
        try {
            mImagePath = getIntent().getExtras().getString("imgPath_new");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Read again with a null check so the ids are set only when extras exist.
        Bundle paras = getIntent().getExtras();
        if(paras != null){
            mUid = paras.getString("uid");
            mCid = paras.getString("cid");
            mSN = paras.getString("sn");
        }

        // The progress dialog is built before the widgets because the upload click and the upload
        // task both call showProgressDialog.
        setProgressDialog();
        initWidgets();
        customizeActionBar();
    }

    /**
     * Inserts a newline after every interval characters. The index steps by interval + 1 because
     * each insert pushes later characters one place right. With "abcdefgh" and interval 3, breaks
     * go in at indexes 3 and 7, giving "abc\ndef\ngh". The loop bound is the length before any
     * inserts.
     */
    private String insertLineBreaksAtInterval(String input, int interval) {
        StringBuilder result = new StringBuilder(input);
        int length = result.length();

        for (int i = interval; i < length; i += interval + 1) {
            result.insert(i, "\n");
        }

        return result.toString();
    }

    private void initWidgets() {
        mTextView = findViewById(R.id.textView);
        mImageSrc = findViewById(R.id.image_view);

        // The overlay is drawn only after the image is ready, because the corner placement and the
        // overlay bitmap depend on the draw view's measured visible size.
        Glide.with(this.getApplicationContext())
                .load(mImagePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself; no overlay is
                        // scheduled, so the corners stay where the layout put them.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The short delay lets layout settle after the drawable is set;
                        // runDrawView keeps retrying while the draw view still has zero visible
                        // width.
                        handler.postDelayed(runDrawView, 50);
                        // Returning false lets Glide put the drawable into mImageSrc as usual.
                        return false;
                    }
                })
                .into(mImageSrc);

        mDrawView = findViewById(R.id.draw_view);

        mImageCorner1 =  findViewById(R.id.img_corner1);
        // Drags corner A. Each move computes the new centre of the corner image, turns it into
        // percentages of the draw view and applies it only if A stays at least 10 points left of B
        // and above C. Then the whole overlay is redrawn from mVcaData.
        mImageCorner1.setOnTouchListener(new View.OnTouchListener() {

            // Per-gesture state kept in the listener itself: the size of the corner image and its
            // offset from the finger, captured on ACTION_DOWN and used by every following move.
            float dX,dY,org_x,org_y;
            int org_width, org_height;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops parent views such as a scroll container from taking over the
                        // gesture while a corner is dragged; it is released again on UP or CANCEL.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        /* Get original & delta value */
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        // Offset between the view's position in its parent and the finger's screen
                        // position, so later moves keep the same grab point. For example, a view
                        // at x 270 touched at raw x 300 gives dX -30.
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        /* Get new value */
                        Rect imgViewRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(imgViewRect);
                        mDrawView.getGlobalVisibleRect(rect);

                        // Finger position plus offset gives the new left edge, and half the width
                        // moves it to the centre. Continuing the example, raw x 350 with a 60-px
                        // image gives 350 - 30 + 30 = 350.
                        float newX = motionEvent.getRawX() + dX + org_width/2;
                        float newY = motionEvent.getRawY() + dY + org_height/2;

                        try{
                            JSONObject vcaObject = new JSONObject(mVcaData);
                            JSONObject p_A = vcaObject.getJSONObject("A");
                            JSONObject p_B = vcaObject.getJSONObject("B");
                            JSONObject p_C = vcaObject.getJSONObject("C");

                            // A centre outside the draw view's visible width or height is never
                            // written to mVcaData. The corner image is moved here, and the
                            // updateDrawView call below positions the corners again from the
                            // stored percentages.
                            if(newX < 0 || newY < 0|| newX > rect.width() || newY > rect.height()){
                                view.animate()
                                        .x(mDrawView.getLeft() + rect.width() - org_width)
                                        .setDuration(0)
                                        .start();

                                view.animate()
                                        .y(mDrawView.getTop() + rect.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            }
                            else{
                                // Truncated integer percentages of the draw view's visible size.
                                // For example, a 1000 x 800 view with centre (412.7, 300) gives
                                // percentX 41 and percentY 37.
                                int percentX = (int) (newX * 100 / rect.width());
                                int percentY = (int) (newY * 100 / rect.height());

                                // Keep at least 10% between this corner and its neighbours
                                if( percentX <= (p_B.getInt("x")-10) && percentY <= (p_C.getInt("y")-10) ){
                                    // A's new x and y are also copied to B's y and C's x, so the
                                    // four corners stay an axis-aligned rectangle.
                                    p_A.put("x", percentX);
                                    p_A.put("y", percentY);
                                    p_B.put("y", percentY);
                                    p_C.put("x", percentX);

                                    // Written back as a string only when the move passes the
                                    // check; a rejected move leaves the previous selection in
                                    // place.
                                    mVcaData = vcaObject.toString();
                                }
                            }

                        } catch (JSONException e) {
                        }

                        // Runs on every move, accepted or not, so the corner images snap back to
                        // the stored percentages after a rejected move.
                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Gives touch interception back to the parent once the finger lifts or the
                        // gesture is cancelled.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // Other actions are not consumed, so they pass on to the rest of the view
                        // tree.
                        return false;
                }

                return true;
            }
        });


        mImageCorner2 =  findViewById(R.id.img_corner2);
        // Drags corner B, the top-right point, with the same steps as corner A but its own
        // neighbour checks.
        mImageCorner2.setOnTouchListener(new View.OnTouchListener() {

            float dX,dY,org_x,org_y;
            int org_width, org_height;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        /* Get original & delta value */
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        /* Get new value */
                        Rect imgViewRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(imgViewRect);
                        mDrawView.getGlobalVisibleRect(rect);

                        float newX = motionEvent.getRawX() + dX + org_width/2;
                        float newY = motionEvent.getRawY() + dY + org_height/2;

                        try{
                            JSONObject vcaObject = new JSONObject(mVcaData);
                            JSONObject p_A = vcaObject.getJSONObject("A");
                            JSONObject p_B = vcaObject.getJSONObject("B");
                            JSONObject p_C = vcaObject.getJSONObject("C");
                            JSONObject p_D = vcaObject.getJSONObject("D");


                            if(newX < 0 || newY < 0|| newX > rect.width() || newY > rect.height()){
                                view.animate()
                                        .x(mDrawView.getLeft() + rect.width() - org_width)
                                        .setDuration(0)
                                        .start();

                                view.animate()
                                        .y(mDrawView.getTop() + rect.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            }
                            else{
                                int percentX = (int) (newX * 100 / rect.width());
                                int percentY = (int) (newY * 100 / rect.height());

                                // B must stay at least 10 points right of A and above D; its y is
                                // copied to A and its x to D.
                                if( percentX >= (p_A.getInt("x")+10) && percentY <= (p_D.getInt("y")-10) ){
                                    p_B.put("x", percentX);
                                    p_B.put("y", percentY);
                                    p_A.put("y", percentY);
                                    p_D.put("x", percentX);

                                    mVcaData = vcaObject.toString();
                                }
                            }

                        } catch (JSONException e) {
                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });


        // Drags corner C, the bottom-left point, with the same steps as corner A.
        mImageCorner3 =  findViewById(R.id.img_corner3);
        mImageCorner3.setOnTouchListener(new View.OnTouchListener() {

            float dX,dY,org_x,org_y;
            int org_width, org_height;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        /* Get original & delta value */
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        /* Get new value */
                        Rect imgViewRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(imgViewRect);
                        mDrawView.getGlobalVisibleRect(rect);

                        float newX = motionEvent.getRawX() + dX + org_width/2;
                        float newY = motionEvent.getRawY() + dY + org_height/2;

                        try{
                            JSONObject vcaObject = new JSONObject(mVcaData);
                            JSONObject p_A = vcaObject.getJSONObject("A");
                            JSONObject p_B = vcaObject.getJSONObject("B");
                            JSONObject p_C = vcaObject.getJSONObject("C");
                            JSONObject p_D = vcaObject.getJSONObject("D");

                            if(newX < 0 || newY < 0|| newX > rect.width() || newY > rect.height()){
                                view.animate()
                                        .x(mDrawView.getLeft() + rect.width() - org_width)
                                        .setDuration(0)
                                        .start();

                                view.animate()
                                        .y(mDrawView.getTop() + rect.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            }
                            else{
                                int percentX = (int) (newX * 100 / rect.width());
                                int percentY = (int) (newY * 100 / rect.height());

                                // C must stay at least 10 points left of D and below A; its y is
                                // copied to D and its x to A.
                                if( percentX <= (p_D.getInt("x")-10) && percentY >= (p_A.getInt("y")+10) ){
                                    p_C.put("x", percentX);
                                    p_C.put("y", percentY);
                                    p_D.put("y", percentY);
                                    p_A.put("x", percentX);

                                    mVcaData = vcaObject.toString();
                                }
                            }

                        } catch (JSONException e) {
                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });


        // Drags corner D, the bottom-right point, with the same steps as corner A.
        mImageCorner4 =  findViewById(R.id.img_corner4);
        mImageCorner4.setOnTouchListener(new View.OnTouchListener() {

            float dX,dY,org_x,org_y;
            int org_width, org_height;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        /* Get original & delta value */
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        /* Get new value */
                        Rect imgViewRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(imgViewRect);
                        mDrawView.getGlobalVisibleRect(rect);

                        float newX = motionEvent.getRawX() + dX + org_width/2;
                        float newY = motionEvent.getRawY() + dY + org_height/2;

                        try{
                            JSONObject vcaObject = new JSONObject(mVcaData);
                            JSONObject p_A = vcaObject.getJSONObject("A");
                            JSONObject p_B = vcaObject.getJSONObject("B");
                            JSONObject p_C = vcaObject.getJSONObject("C");
                            JSONObject p_D = vcaObject.getJSONObject("D");

                            if(newX < 0 || newY < 0|| newX > rect.width() || newY > rect.height()){
                                view.animate()
                                        .x(mDrawView.getLeft() + rect.width() - org_width)
                                        .setDuration(0)
                                        .start();

                                view.animate()
                                        .y(mDrawView.getTop() + rect.height() - org_height)
                                        .setDuration(0)
                                        .start();
                            }
                            else{
                                int percentX = (int) (newX * 100 / rect.width());
                                int percentY = (int) (newY * 100 / rect.height());

                                // D must stay at least 10 points right of C and below B; its y is
                                // copied to C and its x to B.
                                if( percentX >= (p_C.getInt("x")+10) && percentY >= (p_B.getInt("y")+10) ){
                                    p_D.put("x", percentX);
                                    p_D.put("y", percentY);
                                    p_C.put("y", percentY);
                                    p_B.put("x", percentX);

                                    mVcaData = vcaObject.toString();
                                }
                            }

                        } catch (JSONException e) {
                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });


        mBtnUpload = findViewById(R.id.layout_upload_btn);
        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCroppedBitmap returns null when there is no image, when the crop fails, or
                // when getResizedPic rejects a small crop after showing its own dialog, so a null
                // here needs no further handling.
                Bitmap croppedBitmap = getCroppedBitmap();
                if(croppedBitmap!=null){
                    // height takes the longer side and width the shorter, so the check works for
                    // portrait and landscape alike. A 1394 x 1046 crop passes. A 640 x 400 crop
                    // passes getResizedPic but fails here, because 640 is not greater than 640.
                    int height = croppedBitmap.getWidth() > croppedBitmap.getHeight() ? croppedBitmap.getWidth() : croppedBitmap.getHeight();
                    int width = croppedBitmap.getWidth() < croppedBitmap.getHeight() ? croppedBitmap.getWidth() : croppedBitmap.getHeight();
                    if (height > 640 && width > 360)
                        new uploadFaceTask().execute(croppedBitmap);
                    else {
                        // Dismissing is harmless when no progress dialog is showing; the too-small
                        // dialog then explains the rejection.
                        showProgressDialog(false);
                        showTooSmallDialog();
                    }
                }
            }
        });

        mBtnAnother = findViewById(R.id.layout_select_another_btn);
        mBtnAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking another photo just leaves this screen, returning to whatever screen
                // started it.
                onBackPressed();
            }
        });
    }

    /**
     * Redraws the whole selection from mVcaData: it centres each corner image on its percentage
     * point, converts the points to pixels, and renders a new overlay bitmap the size of the draw
     * view with the outline and a grey shade outside the box. Any failure, including a zero-sized
     * draw view, is caught and only logged.
     */
    private void updateDrawView() {
        mImageCanvas = findViewById(R.id.image_canvas);

        try {
            JSONObject vcaObject = new JSONObject(mVcaData);
            JSONObject p_A = vcaObject.getJSONObject("A");
            // getString turns the stored integers into text such as "30", which Float.valueOf
            // parses, so the values keep working even when the JSON holds numbers.
            mCornerX1 = Float.valueOf(p_A.getString("x"));
            mCornerY1 = Float.valueOf(p_A.getString("y"));
            JSONObject p_B = vcaObject.getJSONObject("B");
            mCornerX2 = Float.valueOf(p_B.getString("x"));
            mCornerY2 = Float.valueOf(p_B.getString("y"));
            JSONObject p_C = vcaObject.getJSONObject("C");
            mCornerX3 = Float.valueOf(p_C.getString("x"));
            mCornerY3 = Float.valueOf(p_C.getString("y"));
            JSONObject p_D = vcaObject.getJSONObject("D");
            mCornerX4 = Float.valueOf(p_D.getString("x"));
            mCornerY4 = Float.valueOf(p_D.getString("y"));

            // Place the corner images by percentage of the visible draw view
            Rect rect = new Rect();
            mDrawView.getGlobalVisibleRect(rect);
            // The corner image is centred on its point: with a 1000-px-wide view, 30% and a 60-px
            // image, x is 300 - 30 = 270.
            float newX1 = (mCornerX1 * rect.width() / 100) - (mImageCorner1.getWidth()/2);
            float newY1 = (mCornerY1 * rect.height() / 100) - (mImageCorner1.getHeight()/2);
            mImageCorner1.animate().x(newX1).setDuration(0).start();
            mImageCorner1.animate().y(newY1).setDuration(0).start();
            float newX2 = (mCornerX2 * rect.width() / 100) - (mImageCorner2.getWidth()/2);
            float newY2 = (mCornerY2 * rect.height() / 100) - (mImageCorner2.getHeight()/2);
            mImageCorner2.animate().x(newX2).setDuration(0).start();
            mImageCorner2.animate().y(newY2).setDuration(0).start();
            float newX3 = (mCornerX3 * rect.width() / 100) - (mImageCorner3.getWidth()/2);
            float newY3 = (mCornerY3 * rect.height() / 100) - (mImageCorner3.getHeight()/2);
            mImageCorner3.animate().x(newX3).setDuration(0).start();
            mImageCorner3.animate().y(newY3).setDuration(0).start();
            float newX4 = (mCornerX4 * rect.width() / 100) - (mImageCorner4.getWidth()/2);
            float newY4 = (mCornerY4 * rect.height() / 100) - (mImageCorner4.getHeight()/2);
            mImageCorner4.animate().x(newX4).setDuration(0).start();
            mImageCorner4.animate().y(newY4).setDuration(0).start();

            // Convert the corner percentages to pixels
            mCornerX1 = rect.width() * mCornerX1 / 100;
            mCornerY1 = rect.height() * mCornerY1 / 100;
            mCornerX2 = rect.width() * mCornerX2 / 100;
            mCornerY2 = rect.height() * mCornerY2 / 100;
            mCornerX3 = rect.width() * mCornerX3 / 100;
            mCornerY3 = rect.height() * mCornerY3 / 100;
            mCornerX4 = rect.width() * mCornerX4 / 100;
            mCornerY4 = rect.height() * mCornerY4 / 100;

            // Bitmap.createBitmap throws for a zero width or height, so this step fails until the
            // draw view has a visible size; runDrawView waits for that before calling here.
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

            Paint pt = new Paint();
            pt.setColor(Color.BLUE);
            pt.setAlpha(128);
            pt.setStyle(Paint.Style.STROKE);
            pt.setStrokeWidth(3);

            Path path = new Path();
            path.reset();
            // The path goes A, B, D, C and back to A, tracing the rectangle around its edge
            // instead of across its diagonals.
            path.moveTo(mCornerX1, mCornerY1);
            path.lineTo(mCornerX2, mCornerY2);
            path.lineTo(mCornerX4, mCornerY4);
            path.lineTo(mCornerX3, mCornerY3);
            path.lineTo(mCornerX1, mCornerY1);

            Canvas mCanvas = new Canvas(bitmap);
            mCanvas.drawPath(path, pt);

            // Shade the area outside the selection
            Paint pt2 = new Paint();
            pt2.setColor(Color.LTGRAY);
            pt2.setAlpha(100);
            pt2.setStyle(Paint.Style.FILL);
            // Four bands shade everything outside the box: full width above A's y, full width
            // below C's y, left of A's x between A and C, and right of B's x between B and D. With
            // A (300, 240) and D (700, 560), the box 300 to 700 by 240 to 560 is left clear.
            mCanvas.drawRect(0f, 0f, rect.width(), mCornerY1, pt2);
            mCanvas.drawRect(0f, mCornerY3, rect.width(), rect.height(), pt2);
            mCanvas.drawRect(0f, mCornerY1, mCornerX1, mCornerY3, pt2);
            mCanvas.drawRect(mCornerX2, mCornerY2, rect.width(), mCornerY4, pt2);

            // A new bitmap is created and set on every call, so each drag move allocates one
            // overlay the size of the draw view.
            mImageCanvas.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the selection onto the source bitmap's pixels. The origin comes from A's stored
     * percentages and the size from the on-screen distance between the corner images, scaled by
     * the ratio of bitmap size to view size. The crop then passes through getResizedPic, so the
     * result is either an upload-sized bitmap or null.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap resizedBitmap;
        // No drawable (the image did not load) takes the same null return as a missing bitmap.
        Bitmap src = mImageSrc.getDrawable() == null ? null : ((BitmapDrawable) mImageSrc.getDrawable()).getBitmap();
        if(src != null){
            try {
                JSONObject vcaObject = new JSONObject(mVcaData);
                JSONObject p_A = vcaObject.getJSONObject("A");

                // Integer arithmetic on the bitmap's own size: A.x 30 on a 2000-px-wide bitmap
                // gives x 600.
                int x = p_A.getInt("x")*src.getWidth()/100;
                int y = p_A.getInt("y")*src.getHeight()/100;

                // Corner images 400 px apart in a 1000-px-wide image view on a 2000-px bitmap give
                // (400 / 1000) * 2000 = 800 px; the height uses B and D the same way.
                int width = (int)Math.abs(((mImageCorner2.getX() - mImageCorner1.getX()) / mImageSrc.getWidth()) * src.getWidth());
                int height = (int)Math.abs(((mImageCorner4.getY() - mImageCorner2.getY()) / mImageSrc.getHeight()) * src.getHeight());

                // Bitmap.createBitmap throws IllegalArgumentException when the region runs past
                // the bitmap's edge or has zero size; the catch below then returns null.
                resizedBitmap = Bitmap.createBitmap(((BitmapDrawable) mImageSrc.getDrawable()).getBitmap(), x, y, width, height, null, false);

                return getResizedPic(resizedBitmap);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Caps the bitmap so its longer side is at most 1920 and its shorter side at most 1080 while
     * keeping the aspect ratio. A bitmap below 640 x 360 shows the too-small dialog and returns
     * null instead.
     */
    public Bitmap getResizedPic(Bitmap bitmap) {
        double ratio =1;

        // Here height means the shorter side and width the longer, so the limits apply the same
        // way to portrait and landscape bitmaps.
        int height = bitmap.getHeight()>bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        int width = bitmap.getWidth()>bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();

        // Shrink to fit within 1920x1080, or reject anything under 640x360
        if(height*ratio>1080 ||width*ratio>1920 ){
            // The ratio shrinks in 10% steps until both sides fit. For 4000 x 3000, 1080/3000 =
            // 0.36 is the binding limit, reached after ten steps at about 0.3487, which gives 1394
            // x 1046.
            while ( height*ratio>1080 || width*ratio>1920 ){
                ratio *=0.9;
            }
        }else if(height<360 || width<640){
            showProgressDialog(false);
            showTooSmallDialog();
            return null;
        }

        // Scales the real width and height by the ratio, so orientation is kept; with ratio 1 the
        // output has the same size as the input.
        return Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*ratio),(int)(bitmap.getHeight()*ratio), true);
    }

    /**
     * Sets the toolbar title and makes the back arrow act like the system back button.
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
     * Builds a new bottom-sheet style dialog on every call and stores it in the field, so the OK
     * button always dismisses the dialog it was created with.
     */
    private void showTooSmallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        View mView = getLayoutInflater().inflate(R.layout.photo_toosmall_dialog, null);
        mTooSmallDialog = builder.create();
        mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTooSmallDialog.setView(mView, 0, 0, 0, 0);
        mTooSmallDialog.setCanceledOnTouchOutside(false);

        mTooSmallbtnOK = (ConstraintLayout) mView.findViewById(R.id.btn_send);
        mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTooSmallDialog.dismiss();
            }
        });

        // Window attributes are copied, changed and written back after show(), stretching the
        // dialog to full width at the bottom of the screen with no decor padding.
        if (!mTooSmallDialog.isShowing()) {
            mTooSmallDialog.show();
            android.view.WindowManager.LayoutParams wmlp = new android.view.WindowManager.LayoutParams();
            Window alert_Window = mTooSmallDialog.getWindow();
            wmlp.copyFrom(alert_Window.getAttributes());
            mTooSmallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.BOTTOM;
            alert_Window.setAttributes(wmlp);
        }
    }

    /**
     * Same bottom dialog pattern, shown through SHOW_FAIL_TOAST when an upload fails or its reply
     * cannot be used.
     */
    private void showPhotoFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        View mView = getLayoutInflater().inflate(R.layout.dialog_photo_select_fail, null);
        mPhotoFailDialog = builder.create();
        mPhotoFailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPhotoFailDialog.setView(mView, 0, 0, 0, 0);
        mPhotoFailDialog.setCanceledOnTouchOutside(false);

        mPhotoFailbtnOK = (Button) mView.findViewById(R.id.btn_ok);
        mPhotoFailbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoFailDialog.dismiss();
            }
        });


        if(!mPhotoFailDialog.isShowing()){
            mPhotoFailDialog.show();
            android.view.WindowManager.LayoutParams wmlp = new android.view.WindowManager.LayoutParams();
            Window alert_Window =mPhotoFailDialog.getWindow();
            wmlp.copyFrom(alert_Window.getAttributes());
            mPhotoFailDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.BOTTOM;
            alert_Window.setAttributes(wmlp);
        }
    }

    /**
     * Same bottom dialog pattern, shown through SHOW_FEATURE_NOT_ENOUGH when the server replies
     * with res -1.
     */
    private void showFeatureNotEnoughDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        View mView = getLayoutInflater().inflate(R.layout.dialog_photo_feature_not_enough, null);
        mFeatureNotEnoughDialog = builder.create();
        mFeatureNotEnoughDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFeatureNotEnoughDialog.setView(mView, 0, 0, 0, 0);
        mFeatureNotEnoughDialog.setCanceledOnTouchOutside(false);

        mFeatureNotEnoughbtnOK = (Button) mView.findViewById(R.id.btn_ok);
        mFeatureNotEnoughbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFeatureNotEnoughDialog.dismiss();
            }
        });

        if(!mFeatureNotEnoughDialog.isShowing()){
            mFeatureNotEnoughDialog.show();
            android.view.WindowManager.LayoutParams wmlp = new android.view.WindowManager.LayoutParams();
            Window alert_Window =mFeatureNotEnoughDialog.getWindow();
            wmlp.copyFrom(alert_Window.getAttributes());
            mFeatureNotEnoughDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.BOTTOM;
            alert_Window.setAttributes(wmlp);
        }
    }


    /**
     * Built once from onCreate; touches outside it do not dismiss it, so it stays up until
     * showProgressDialog(false) is called.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog on a transparent background with the screen dimmed behind it, and
     * false dismisses it; nothing happens before setProgressDialog has run.
     */
    private void showProgressDialog(boolean value) {
        if (mProgressDialog != null ) {
            if(value){
                mProgressDialog.show();
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * The progress dialog is shown before the background step and dismissed after it.
     * doInBackground only starts TestAPI.newFace, and its callbacks report the outcome through
     * mHandler instead of through the task's result.
     */
    class uploadFaceTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(Bitmap... img) {
            Bitmap resized = img[0];

            // Sends the cropped bitmap with the ids taken from the intent; the reply is a JSON
            // string that is read for res and imageid.
            mTestAPI.newFace(mUid, mCid, mSN, resized, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    try {
                        JSONObject faceObject = new JSONObject(result);
                        int res = faceObject.getInt("res");
                        // res 1 means the face was stored. The edit screen is told a photo now
                        // exists, and the new imageid goes back to the caller with RESULT_OK
                        // before this activity finishes. res -1 shows the features dialog, and any
                        // other value shows the failure dialog. A reply that is not JSON or has no
                        // res or imageid shows the failure dialog too.
                        switch (res){
                            case 1:
                                String imageId = faceObject.getString("imageid");
                                SetVcaEditActivity.photoIsEmpty = false;
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_UPLOAD_SUCCESS));

                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("status", res);
                                resultIntent.putExtra("imageid", imageId);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            break;
                            case -1:
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_FEATURE_NOT_ENOUGH));
                                break;
                            default:
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                                break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                    }
                }

                @Override
                public void onFail() {
                    // A failed request shows the same failure dialog as an unusable reply.
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                }
            });

            // The return value is not read; onPostExecute only uses the call to close the progress
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing the progress dialog does not depend on the upload's result, which arrives
            // separately through mHandler.
            showProgressDialog(false);
        }
    }

    /**
     * Epoch seconds recorded in onPause; 0 means no pause is pending.
     */
    private long mPausedTime = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // Seconds since the epoch. Paused at 1000 and resumed at 4600 gives 3600, which reaches
        // the one-hour limit, so the app returns to IndexActivity; a shorter gap just clears the
        // mark.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if (currentTime - mPausedTime >= (60 * 60)) {

                Intent intent = new Intent(this, IndexActivity.class);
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
        // Recorded on each pause, so the timeout measures only the most recent time in the
        // background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onDestroy() {
        // Removes any pending redraw so runDrawView cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runDrawView);
        super.onDestroy();
    }

    /**
     * Maps the four EXIF rotation codes to degrees; every other orientation value, including
     * mirrored ones, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        int rotation = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }

        return rotation;
    }

    /**
     * Created on the main thread during construction, so the redraw runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * Redraws the overlay only once the draw view has a visible width. Otherwise it removes any
     * pending copy of itself and tries again after 1000 ms, so at most one retry is waiting at a
     * time.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect rect = new Rect();
            mDrawView.getGlobalVisibleRect(rect);
            if(rect.width() > 0) {
                updateDrawView();
            }else{
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

}
