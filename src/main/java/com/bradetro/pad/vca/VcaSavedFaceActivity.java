/*
 * Lists the saved face images for the uid and cid passed in the launching Intent in a five-column
 * grid, and lets the user delete the selected images or rename one selected image through dialogs
 * anchored to the bottom of the screen. onCreate builds the progress dialog, toolbar and grid,
 * then calls getSavedFace, which must come last because its callbacks use the grid and the two
 * action buttons. The adapter reports each tap to onSelect, which keeps imgDataList matched to the
 * selection and decides which buttons show. A completed delete or rename calls getSavedFace again,
 * which clears the selection and rebuilds the adapter. A 401 status clears stored credentials and
 * opens LoginActivity, and a pause of an hour or more sends the user to IndexActivity.
 */
package com.bradetro.pad.vca;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.LoginActivity;
import com.bradetro.pad.SetVcaEditActivity;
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

/**
 * Implements the adapter's OnPhotoSelectListener, so every select or deselect tap in the grid
 * arrives in onSelect.
 */
public class VcaSavedFaceActivity extends AppCompatActivity implements SelectSavedPhotoAdapter.OnPhotoSelectListener {
    private static final String TAG = VcaSavedFaceActivity.class.getSimpleName();
    /**
     * Application object, used only to reset the cached list and its loading time when a 401
     * forces a new login.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI = new TestAPI();
    private TextView mTitle;
    private ImageButton mBtnBack;
    /**
     * Read from the Intent extras in onCreate and passed unchanged to every TestAPI call; both
     * stay null when the Intent has no extras.
     */
    private String mUid, mCid;
    private Button mDeletebtnCancel, mEditNamebtnCancel;
    private RecyclerView mRecyclerPhotos;
    private LinearLayout mBtnDelete, mBtnEditName;        //最下方有兩個按鈕

    private SelectSavedPhotoAdapter mAdapter;
    /**
     * Backing list handed to each new adapter; getSavedFace clears it and refills it from the
     * server response.
     */
    private ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgs = new ArrayList<>();
    private ConstraintLayout mDeletebtnOK, mEditNamebtnOK;
    private AlertDialog mDeleteDialog, mEditNameDialog;
    private android.app.AlertDialog mProgressDialog;
    private String selectedImagePath = "";
    /**
     * Items currently selected, in the order they were tapped; delete sends the whole list, while
     * rename uses only index 0.
     */
    ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgDataList = new ArrayList<>();      //存選取的照片
    private EditText mEditName;     //編輯名稱要用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_saved_face_pad);
        // The cast holds only while the application class is MyBradeTroGlobalVariable; any other
        // application class throws ClassCastException here.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        Bundle b = getIntent().getExtras();
        if (b != null){
            mUid = b.getString("uid");
            mCid = b.getString("cid");
        }

        // The progress dialog has to exist before getSavedFace shows it, and initViews has to run
        // before getSavedFace because its callbacks touch mRecyclerPhotos, mBtnDelete and
        // mBtnEditName.
        setProgressDialog();
        customizeActionBar();
        initViews();
        getSavedFace();
    }

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mRecyclerPhotos = (RecyclerView) findViewById(R.id.recycler_photos);
        mRecyclerPhotos.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 5);
        mRecyclerPhotos.setLayoutManager(manager);

        // The first adapter is bound to the still-empty imgs and is replaced once the fetch
        // finishes.
        mAdapter = new SelectSavedPhotoAdapter(getApplicationContext(), imgs);
        mAdapter.setOnPhotoSelectListener(this);
        mRecyclerPhotos.setAdapter(mAdapter);

        // The layout sets the starting visibility of these buttons; after that, onSelect and the
        // getSavedFace callbacks switch them.
        mBtnDelete = findViewById(R.id.layout_delete_btn);
        mBtnEditName = findViewById(R.id.layout_edit_name_btn);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        mBtnEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditNameDialog();
            }
        });
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Saved_Face));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSelect(boolean selected, SelectSavedPhotoAdapter.SavedPhotoItem item) {
        selectedImagePath = "123";
        if (selected) {
            imgDataList.add(item);
        }
        else {
            imgDataList.remove(item);
        }
        if (imgDataList.size() == 0) {      //不能做處理
            mBtnDelete.setVisibility(View.INVISIBLE);
            mBtnEditName.setVisibility(View.INVISIBLE);
        } else if (imgDataList.size() == 1) {       // 可做刪除，可做命名改變
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnEditName.setVisibility(View.VISIBLE);
        } else {       // 可做刪除，不可做命名改變
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnEditName.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the progress dialog and clears both lists before the request, so the grid and
     * selection are rebuilt only from the new response; each callback ends by hiding the dialog.
     */
    private void getSavedFace() {
        showProgressDialog(true);
        imgs.clear();
        imgDataList.clear();
        mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // When the key is missing, imgs stays empty and photoIsEmpty is left
                    // unchanged.
                    if (result.has("saved_face_img")){
                        JSONArray savedFaceArray = result.getJSONArray("saved_face_img");
                        // A static field of SetVcaEditActivity, so the empty flag set here
                        // outlives this activity.
                        SetVcaEditActivity.photoIsEmpty = savedFaceArray.length() >= 1 ? false : true;
                        if (savedFaceArray.length() > 0){
                            for (int i = 0; i < savedFaceArray.length(); i++) {
                                SelectSavedPhotoAdapter.SavedPhotoItem item = new SelectSavedPhotoAdapter.SavedPhotoItem();
                                // optString returns an empty string for a missing key, so an entry
                                // with no name or URL is still added.
                                item.imgId  = savedFaceArray.optJSONObject(i).optString("imageid");
                                item.imgUrl = savedFaceArray.optJSONObject(i).optString("imgurl");
                                item.name   = savedFaceArray.optJSONObject(i).optString("name");
                                imgs.add(item);
                            }
                        } else {
                            // With an empty list, a setVcaCommunicate call goes out with fixed
                            // arguments; the grid is rebuilt below without waiting for it, and its
                            // callbacks react only to a 401.
                            mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "0", new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject object) {
                                    // https_code is a static field on HttpClientManager. A 401
                                    // clears the account, password and hash entries from both the
                                    // "Logout" preferences and LoginSharedPreferences, resets the
                                    // cached list, opens LoginActivity with the relogin flag and
                                    // then calls closeActivity.
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
                                        SharedPreferences.Editor mPrefEditor = sharedPreferences.edit();
                                        mPrefEditor.putBoolean("logout", true);
                                        mPrefEditor.remove("account");
                                        mPrefEditor.remove("password");
                                        mPrefEditor.remove("hash");
                                        mPrefEditor.remove("hash_fcm");
                                        mPrefEditor.apply();

                                        LoginSharedPreferences.init(VcaSavedFaceActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                        gAppDataMgr.getMyBradeTroList_Show().clear();
                                        Intent intent = new Intent(VcaSavedFaceActivity.this, LoginActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an
                                        // existing LoginActivity in the task instead of stacking a
                                        // new one.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    // onFail applies the same 401 handling, so a forced logout
                                    // happens whichever callback the request ends in.
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
                                        SharedPreferences.Editor mPrefEditor = sharedPreferences.edit();
                                        mPrefEditor.putBoolean("logout", true);
                                        mPrefEditor.remove("account");
                                        mPrefEditor.remove("password");
                                        mPrefEditor.remove("hash");
                                        mPrefEditor.remove("hash_fcm");
                                        mPrefEditor.apply();

                                        LoginSharedPreferences.init(VcaSavedFaceActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        gAppDataMgr.setMyBradeTroListLoagingTime(0);
                                        gAppDataMgr.getMyBradeTroList_Show().clear();
                                        Intent intent = new Intent(VcaSavedFaceActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // When parsing throws partway through, imgs keeps the items added before the
                    // bad entry, and the code below still rebinds the grid.
                    e.printStackTrace();
                }
                // Binding a fresh adapter drops the old adapter's selection marks. The buttons are
                // hidden because imgDataList was already cleared, which matches an empty
                // selection.
                mAdapter = new SelectSavedPhotoAdapter(VcaSavedFaceActivity.this.getApplicationContext(), imgs);
                mAdapter.setOnPhotoSelectListener(VcaSavedFaceActivity.this);
                mRecyclerPhotos.setAdapter(mAdapter);
                mBtnDelete.setVisibility(View.INVISIBLE);
                mBtnEditName.setVisibility(View.INVISIBLE);
                // The progress dialog closes here even if the setVcaCommunicate request is still
                // running.
                showProgressDialog(false);
            }

            @Override
            public void onFail() {
                // On failure, the grid is rebound to the emptied imgs and the buttons are hidden,
                // since imgs and imgDataList have already been cleared above.
                mAdapter = new SelectSavedPhotoAdapter(VcaSavedFaceActivity.this.getApplicationContext(), imgs);
                mAdapter.setOnPhotoSelectListener(VcaSavedFaceActivity.this);
                mRecyclerPhotos.setAdapter(mAdapter);
                mBtnDelete.setVisibility(View.INVISIBLE);
                mBtnEditName.setVisibility(View.INVISIBLE);
                showProgressDialog(false);
            }
        });
    }

    /**
     * Builds a new dialog on each call and overwrites mDeleteDialog, so the listeners below always
     * refer to the dialog currently on screen.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VcaSavedFaceActivity.this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.delete_photo_confirm_dialog, null); // 取得介面
        mDeleteDialog = builder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 退出 Dialog時收起鍵盤
        mDeleteDialog.setView(view, 0, 0, 0, 0);
        mDeleteDialog.setCanceledOnTouchOutside(false); // 防止點外面時，自動關閉視窗
        mDeletebtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mDeletebtnOK = (ConstraintLayout) view.findViewById(R.id.btn_send);

        mDeletebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });

        // Passes the live imgDataList itself to deleteSavedFace; the getSavedFace call on success
        // then clears it.
        mDeletebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(true);
                mTestAPI.deleteSavedFace(mUid, mCid, imgDataList, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The progress dialog stays up here, because getSavedFace shows it again
                        // and hides it in its own callback.
                        getSavedFace();
                        mDeleteDialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        // On failure the selection and the buttons stay as they were, so the user
                        // can retry without selecting again.
                        showProgressDialog(false);
                        mDeleteDialog.dismiss();
                    }
                });

            }
        });


        if (!mDeleteDialog.isShowing()) {
            // 先確保一個Alert只出現一次
            mDeleteDialog.show(); // 彈出Alert
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            // Copying the current window attributes first means only width, height and gravity
            // change: a full-width, content-height dialog at the bottom of the screen.
            params.copyFrom(window.getAttributes());
            // 去除padding造成的灰色(注意在顯示dialog之後在重設)
            mDeleteDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

        }
    }

    /**
     * Requires imgDataList to hold at least one item, or get(0) throws; the only caller is the
     * rename button, which onSelect shows only when exactly one item is selected.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VcaSavedFaceActivity.this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.edit_photo_name_dialog, null); // 取得介面
        mEditNameDialog = builder.create();
        mEditNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 退出 Dialog時收起鍵盤
        mEditNameDialog.setView(view, 0, 0, 0, 0);
        mEditNameDialog.setCanceledOnTouchOutside(false); // 防止點外面時，自動關閉視窗
        mEditName = (EditText) view.findViewById(R.id.name);
        // Pre-fills the field with the selected image's current name.
        mEditName.setText(imgDataList.get(0).name);
        mEditNamebtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mEditNamebtnOK = (ConstraintLayout) view.findViewById(R.id.btn_send);

        mEditNamebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNameDialog.dismiss();
            }
        });

        mEditNamebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(true);
                // The id and name are read when OK is tapped; an empty name is sent as it is.
                String id = imgDataList.get(0).imgId;
                String name = mEditName.getText().toString();

                // On success the list is fetched again so the grid shows the new name; on failure
                // the dialog closes and the selection stays.
                mTestAPI.editFaceName(mUid, mCid, id, name, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        getSavedFace();
                        mEditNameDialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                        mEditNameDialog.dismiss();
                    }
                });

            }
        });


        if (!mEditNameDialog.isShowing()) {
            // 先確保一個Alert只出現一次
            mEditNameDialog.show(); // 彈出Alert
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mEditNameDialog.getWindow();
            params.copyFrom(window.getAttributes());
            // 去除padding造成的灰色(注意在顯示dialog之後在重設)
            mEditNameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

        }
    }

    /**
     * Created once in onCreate and reused by every showProgressDialog call; it has no buttons of
     * its own.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        View progressDialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null); // 取得介面
        mProgressDialog = builder1.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 退出 Dialog時收起鍵盤
        mProgressDialog.setView(progressDialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false); // 防止點外面時，自動關閉視窗
    }

    /**
     * The null check covers any call made before setProgressDialog has run.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();             // 顯示progress dialog。
                // The transparent background and dimming are set again after every show call.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // 去掉dialog的背景。
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 使dialog後方變暗。
            } else {
                mProgressDialog.dismiss();          // 關閉progress dialog。
            }
        }
    }

    /**
     * Seconds since the epoch at the last onPause; 0 means there is no pause to measure, as on the
     * first resume after onCreate.
     */
    private long mPausedTime = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // Example: paused at 1000 s and resumed at 4600 s gives a difference of 3600, which is at
        // least 3600, so the activity opens IndexActivity and finishes. Resuming at 4599 s instead
        // only resets mPausedTime to 0.
        long currTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if (currTime - mPausedTime >= 60 * 60) {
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
        // Stored in whole seconds to match the value onResume compares against.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
