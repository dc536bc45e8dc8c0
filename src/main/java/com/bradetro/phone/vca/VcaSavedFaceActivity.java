/*
 * Shows a two-column grid of saved face photos fetched from a server for the user and camera IDs
 * passed in the launching intent. The user can delete the checked photos, or rename a single
 * checked one, through dialogs pinned to the bottom of the screen. onCreate reads the IDs, builds
 * the progress dialog, toolbar and grid, then calls getSavedFace, which clears both lists, fetches
 * the photo records and binds a fresh adapter. The adapter reports checks through onSelect, which
 * keeps imgDataList and the two action buttons in step, and a successful delete or rename calls
 * getSavedFace again so grid and selection are reset. A 401 status after the follow-up call on an
 * empty list clears stored login data and opens the login screen, and returning after an hour or
 * more away jumps to the index screen.
 */
package com.bradetro.phone.vca;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.SetVcaEditActivity;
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
 * Implements the adapter's select listener so each adapter built in getSavedFace can report check
 * changes back here.
 */
public class VcaSavedFaceActivity extends AppCompatActivity implements SelectSavedPhotoAdapter.OnPhotoSelectListener {
    private static final String TAG = "VcaSavedFaceActivity";
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Set from the "uid" and "cid" intent extras and passed unchanged to every server call; they
     * stay null if the intent carries no extras.
     */
    private String mUid, mCid;

    private ImageButton mBtnBack;
    private TextView mTitle;

    private SelectSavedPhotoAdapter mAdapter;
    private RecyclerView mRecyclerPhotos;
    private Button mBtnDelete;
    private ConstraintLayout mBtnEditName;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Every photo record from the latest fetch, in server order; handed to each new adapter and
     * cleared at the start of getSavedFace.
     */
    private ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgs = new ArrayList<>();
    private String selectedImagePath = "";

    /**
     * Photos currently checked in the grid, in check order; sent whole to the delete call, while
     * rename uses only its first entry. Cleared on each reload.
     */
    ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgDataList = new ArrayList<>();
    /**
     * Wall-clock seconds at the last onPause, or 0 when no pause is pending; onResume compares
     * against it.
     */
    private long mPausedTime = 0;
    private android.app.AlertDialog mProgressDialog;
    private AlertDialog mDeleteDialog, mEditNameDialog;
    private Button mDeletebtnCancel, mEditNamebtnCancel;
    private ConstraintLayout mDeletebtnOK, mEditNamebtnOK;
    private EditText mEditName;
    private View mEditNameline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_saved_face);

        // The cast succeeds only if the app's application class is MyBradeTroGlobalVariable; its
        // list cache is cleared on a 401.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
        }
        // Order matters: the progress dialog, grid and buttons must exist before getSavedFace,
        // which shows the dialog and whose callbacks use those views.
        setProgressDialog();
        customizeActionBar();
        initViews();
        getSavedFace();
    }

    private void initViews() {

        //get screen size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        mRecyclerPhotos = findViewById(R.id.recycler_photos);
        mRecyclerPhotos.setHasFixedSize(true);

        // Two columns; the adapter itself is attached later, once per fetch, in getSavedFace.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerPhotos.setLayoutManager(layoutManager);

        // getSavedFace hides both buttons after each load and onSelect shows them according to how
        // many photos are checked.
        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnEditName = findViewById(R.id.btn_send);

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

    /**
     * Builds and inflates a fresh confirmation dialog on each call; whatever imgDataList holds
     * when OK is tapped is what gets deleted.
     */
    private void showDeleteDialog() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View mView = getLayoutInflater().inflate(R.layout.delete_photo_confirm_dialog, null);
        mDeleteDialog = mBuilder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDeleteDialog.setView(mView, 0, 0, 0, 0);
        mDeleteDialog.setCanceledOnTouchOutside(false);

        mDeletebtnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mDeletebtnOK = (ConstraintLayout) mView.findViewById(R.id.btn_send);

        mDeletebtnCancel.setOnClickListener(v -> {
            mDeleteDialog.dismiss();
        });
        // On success the progress dialog stays up because getSavedFace shows it again and hides it
        // only after the reload; on failure it is hidden here and the selection is kept.
        mDeletebtnOK.setOnClickListener(v -> {
            showProgressDialog(true);
            mTestAPI.deleteSavedFace(mUid, mCid, imgDataList, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject response) {
                    getSavedFace();
                    mDeleteDialog.dismiss();
                }

                @Override
                public void onFail() {
                    showProgressDialog(false);
                    mDeleteDialog.dismiss();
                }
            });
        });

        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
            // Size and gravity are applied after show(), copying the current attributes first so
            // only width, height and gravity change: full width, content height, pinned to the
            // bottom edge.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mDeleteDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Renames one photo. It reads imgDataList.get(0), so it needs at least one checked item; the
     * button that opens it is visible only when exactly one is checked.
     */
    private void showEditNameDialog(){

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View mView = getLayoutInflater().inflate(R.layout.edit_photo_name_dialog, null);
        mEditNameDialog = mBuilder.create();
        mEditNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditNameDialog.setView(mView, 0, 0, 0, 0);
        mEditNameDialog.setCanceledOnTouchOutside(false);

        mEditNameline = mView.findViewById(R.id.line_face);
        mEditNameline.bringToFront();

        mEditName = mView.findViewById(R.id.name);
        // Pre-fills the field with the current name so the user edits it rather than retyping it.
        mEditName.setText(imgDataList.get(0).name);

        mEditNamebtnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mEditNamebtnOK = (ConstraintLayout) mView.findViewById(R.id.btn_send);

        mEditNamebtnCancel.setOnClickListener(v -> {
            mEditNameDialog.dismiss();
        });
        mEditNamebtnOK.setOnClickListener(v -> {
            showProgressDialog(true);
            // The ID and the typed text are read when OK is tapped, not when the dialog opened;
            // the text is sent as is, including an empty string.
            String imgId = imgDataList.get(0).imgId;
            String name = mEditName.getText().toString();
            mTestAPI.editFaceName(mUid, mCid, imgId, name,new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject response) {
                    // Same progress handling as the delete dialog: on success the reload hides the
                    // progress dialog.
                    getSavedFace();
                    mEditNameDialog.dismiss();
                }

                @Override
                public void onFail() {
                    showProgressDialog(false);
                    mEditNameDialog.dismiss();
                }
            });
        });

        if (!mEditNameDialog.isShowing()) {
            mEditNameDialog.show();
            // Same bottom placement as the delete dialog.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mEditNameDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mEditNameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Saved_Face));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Called by the adapter whenever a photo's check state changes. It adds or removes that item,
     * then sets the buttons by count: 0 hides both, 1 shows both, and 2 or more shows only delete,
     * because rename works on one photo.
     */
    @Override
    public void onSelect(boolean itemIsCheck, SelectSavedPhotoAdapter.SavedPhotoItem savedPhotoItem) {
        selectedImagePath = "123";

        if (itemIsCheck) {
            imgDataList.add(savedPhotoItem);
        } else {
            // remove drops the first equal entry and leaves the list unchanged if the item is
            // absent.
            imgDataList.remove(savedPhotoItem);
        }

        if (imgDataList.size() == 0){
            mBtnDelete.setVisibility(View.INVISIBLE);
            mBtnEditName.setVisibility(View.INVISIBLE);
        } else if (imgDataList.size() == 1){
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnEditName.setVisibility(View.VISIBLE);
        } else {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnEditName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the progress dialog and empties both lists before the request, so any earlier
     * selection is lost and the grid is rebuilt from the response alone.
     */
    private void getSavedFace(){
        showProgressDialog(true);
        imgs.clear();
        imgDataList.clear();
        mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    // If the response lacks this key, nothing is parsed, the static flag is left
                    // as it was and the grid comes up empty.
                    if (response.has("saved_face_img")) {
                        JSONArray data = response.getJSONArray("saved_face_img");
                        // Static flag on SetVcaEditActivity recording whether the server returned
                        // no photos; true for an empty array.
                        SetVcaEditActivity.photoIsEmpty = data.length() < 1;
                        if (data.length() > 0) {
                            for (int j = 0; j < data.length(); j++) {
                                SelectSavedPhotoAdapter.SavedPhotoItem item = new SelectSavedPhotoAdapter.SavedPhotoItem();
                                // optString yields an empty string for a missing key, so an item
                                // with no name or URL is still added.
                                item.imgId = data.optJSONObject(j).optString("imageid");
                                item.imgUrl = data.optJSONObject(j).optString("imgurl");
                                item.name = data.optJSONObject(j).optString("name");
                                imgs.add(item);
                            }
                        } else {
                            // no saved faces left: turn the setting off
                            mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "0", new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject response) {
                                    //detect token revoked
                                    if (HttpClientManager.https_code == 401){
                                        //save the relogin data
                                        SharedPreferences sharedPreferences = VcaSavedFaceActivity.this.getSharedPreferences("Logout", MODE_PRIVATE);
                                        // Marks the app as logged out and removes the stored
                                        // credentials from the "Logout" preferences file; apply
                                        // writes them asynchronously.
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("logout", true);
                                        editor.remove("account");
                                        editor.remove("password");
                                        editor.remove("hash");
                                        editor.remove("hash_fcm");
                                        editor.apply();

                                        // Blanks the same four keys in the store behind
                                        // LoginSharedPreferences, then resets the list load time
                                        // and clears the shown list.
                                        LoginSharedPreferences.init(VcaSavedFaceActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        gAppDataMgr.setMyBradeTroListLoagingTime(0); //clear session cache
                                        gAppDataMgr.getMyBradeTroList_Show().clear();

                                        // CLEAR_TOP removes activities above an existing
                                        // LoginActivity in the task; the extra marks this as a
                                        // forced re-login.
                                        Intent intent = new Intent(VcaSavedFaceActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    //detect token revoked
                                    if (HttpClientManager.https_code == 401){
                                        //save the relogin data
                                        SharedPreferences sharedPreferences = VcaSavedFaceActivity.this.getSharedPreferences("Logout", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("logout", true);
                                        editor.remove("account");
                                        editor.remove("password");
                                        editor.remove("hash");
                                        editor.remove("hash_fcm");
                                        editor.apply();

                                        LoginSharedPreferences.init(VcaSavedFaceActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        gAppDataMgr.setMyBradeTroListLoagingTime(0); //clear session cache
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
                    // A parse error skips the remaining records, but the items added before it are
                    // still shown below.
                    e.printStackTrace();
                }

                // A new adapter is built on every load instead of updating the old one, and this
                // activity is registered again as its listener.
                mAdapter = new SelectSavedPhotoAdapter(getApplicationContext(), imgs);
                mAdapter.setOnPhotoSelectListener(VcaSavedFaceActivity.this);
                mRecyclerPhotos.setAdapter(mAdapter);

                // Hidden because the new adapter starts with nothing checked and imgDataList was
                // cleared.
                mBtnDelete.setVisibility(View.INVISIBLE);
                mBtnEditName.setVisibility(View.INVISIBLE);
                showProgressDialog(false);
            }

            @Override
            public void onFail() {
                // The lists were already cleared before the request, so on failure the grid comes
                // up empty with both action buttons hidden.
                mAdapter = new SelectSavedPhotoAdapter(getApplicationContext(), imgs);
                mAdapter.setOnPhotoSelectListener(VcaSavedFaceActivity.this);
                mRecyclerPhotos.setAdapter(mAdapter);
                mBtnDelete.setVisibility(View.INVISIBLE);
                mBtnEditName.setVisibility(View.INVISIBLE);
                showProgressDialog(false);
            }
        });
    }

    //region progressDialog
    private void setProgressDialog() {
        // Uses the platform AlertDialog rather than the AppCompat one used for the other dialogs;
        // built once and reused by showProgressDialog.
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = mBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(mView, 0, 0, 0, 0);
        // Outside taps do not close it; back press still can, since cancelable is left at its
        // default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean ifShow) {
        // The null check covers any call before setProgressDialog; in this class onCreate creates
        // it first.
        if (mProgressDialog != null) {
            if (ifShow) {
                mProgressDialog.show();
                // Background and dim flag are set after show() on each call, so the layout is
                // drawn on a transparent window over a dimmed screen.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            } else {
                mProgressDialog.dismiss();
            }
        }
    }
    //endregion

    //region OnResume & OnPause
    @Override
    protected void onResume() {
        super.onResume();
        Calendar cal = Calendar.getInstance();
        // Whole seconds, to match mPausedTime.
        long second = cal.getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // Example: paused at 1000 s and resumed at 4700 s gives 3700, at least 3600, so the
            // index screen opens; resumed at 2000 s gives 1000, so the timer is just cleared.
            if (second - mPausedTime >= 3600) { // 60s*60m =60m
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish closes this screen so back does not return here.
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
        // Stored in seconds; a nonzero value arms the check in onResume.
        mPausedTime = cal.getTimeInMillis() / 1000;
    }//endregion
}
