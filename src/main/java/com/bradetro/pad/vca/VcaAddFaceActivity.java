/*
 * Lets the user add a face photo for a camera's video analysis feature: the user takes a photo, or
 * picks one from the system photo picker or gallery, and VcaSelectFaceActivity handles the chosen
 * image and uploads it. This screen then shows the uploaded face and lets the user name it.
 * onCreate reads uid, cid and sn from the launching intent and forwards them to the face
 * activities it starts and to the TestAPI calls. Results come back through onActivityResult, keyed
 * by three request codes. A successful upload stores the returned image id, enables the name row
 * and fetches the saved-face list to display the new image and detect the ten-face limit.
 * Returning after a pause of an hour or more sends the user back to IndexActivity.
 */
package com.bradetro.pad.vca;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.SelectPhotoAdapter;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class VcaAddFaceActivity extends AppCompatActivity implements SelectPhotoAdapter.OnPhotoSelectListener {

    private static final String TAG = VcaAddFaceActivity.class.getSimpleName();
    /**
     * Request codes that onActivityResult switches on. TAKE_A_PHOTO and UPLOAD_PHOTO share one
     * branch, because both child activities report a status and an imageid the same way.
     */
    private static final int SELECT_PHOTO_FROM_STORAGE = 1;
    private static final int TAKE_A_PHOTO = 2;
    private static final int UPLOAD_PHOTO = 3;
    /**
     * Camera identifiers copied from the launching intent's extras. They stay null when the intent
     * carried no extras, and are then passed on as null.
     */
    private String mUid;
    private String mCid;
    private String mSN;
    /**
     * Last name typed into the name dialog. It prefills the dialog the next time it opens and is
     * null until the first entry.
     */
    private String mFacename;
    private final TestAPI mTestAPI = new TestAPI();

    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mBtnDone;
    private TextView mTvUpload;
    private Button mFaceChecknamebtnCancel;
    private EditText mFaceCheckname;
    private View mFaceCheckline;
    private LinearLayout mBtnTakePhoto, mBtnNameOfFace;
    private LinearLayout mBtnSelect, mBtnCancel, mBtnUpload;
    private ImageView mImgPhoto, mImgNameOfFace;
    private TextView mTextNameOfFace;
    private ConstraintLayout mBtnGoGallery;
    private ConstraintLayout mLayoutAlbum;
    private ConstraintLayout mFaceChecknamebtnOK;
    private ConstraintLayout mTooSmallbtnOK;
    private RecyclerView mRecyclerPhotos;
    private SelectPhotoAdapter mAdapter;

    private android.app.AlertDialog mProgressDialog;

    private AlertDialog mFaceChecknameDialog;
    private AlertDialog mTooSmallDialog;

    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * File path of the image chosen for upload. An empty string means nothing is selected, and the
     * upload button then returns without doing anything. The cancel button resets it.
     */
    private String selectedImagePath = "";
    /**
     * Content URI string from the photo picker. While it is non-empty, showUploadedFace displays
     * this local image instead of the server URL, then clears it so later uploads use the server
     * image.
     */
    private String selectedImagePathNew = "";
    /**
     * Id reported back by the take-photo or select-face activity. editFaceName uses it to rename
     * the face, and showUploadedFace uses it to locate the face in the saved list.
     */
    private String uploadedImageId;
    private String uploadedImageName;
    /**
     * Set once the server's saved-face list has ten or more entries; from then on it blocks both
     * the take-photo and the select buttons. Nothing in this class sets it back to false.
     */
    private boolean isPhotoFull = false;

    /**
     * Epoch seconds recorded in onPause; zero means no timeout check is pending in onResume.
     */
    private long mPausedTime = 0;

    // Registers a photo picker activity launcher in single-select mode.
    private ActivityResultLauncher<PickVisualMediaRequest> mPickMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_add_face_pad);

        // getExtras returns null when the intent has no extras, so the ids keep their null
        // defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUid = extras.getString("uid");
            mCid = extras.getString("cid");
            mSN = extras.getString("sn");
        }

        // The launcher is registered in onCreate because the ActivityResult API requires
        // registration before the activity reaches STARTED. Calling launch later only triggers
        // this callback.
        mPickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects media items or closes the
                // photo picker.
                if (uri != null) {
                    // Unlike the gallery path, no size check runs here. The URI string is stored
                    // for display, and the current selectedImagePath is forwarded alongside it, so
                    // the reply arrives in onActivityResult under UPLOAD_PHOTO.
                    selectedImagePathNew = uri.toString();
                    Intent selectIntent =
                        new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
                    selectIntent.putExtra("imgPath", selectedImagePath);
                    selectIntent.putExtra("imgPath_new", selectedImagePathNew);
                    selectIntent.putExtra("uid", mUid);
                    selectIntent.putExtra("cid", mCid);
                    selectIntent.putExtra("sn", mSN);
                    startActivityForResult(selectIntent, UPLOAD_PHOTO);
                }
        });

        // setProgressDialog must run before any showProgressDialog call, since showProgressDialog
        // silently does nothing while mProgressDialog is null.
        setProgressDialog();
        customizeActionBar();
        initViews();
    }

    private void initViews() {
        // Screen width in pixels sets the photo strip height to one fifth of it; for example, a
        // 1080-pixel-wide display gives a 216-pixel strip.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        mTvUpload = findViewById(R.id.tv_upload);
        mBtnDone = findViewById(R.id.layout_done_btn);
        mImgPhoto = findViewById(R.id.imgPhoto);
        mBtnTakePhoto = findViewById(R.id.take_photo);
        mBtnNameOfFace = findViewById(R.id.layout_name_of_face);
        // The name row starts disabled and greyed out. Only a successful upload result in
        // onActivityResult enables it, because renaming needs uploadedImageId.
        mBtnNameOfFace.setEnabled(false);
        mTextNameOfFace = findViewById(R.id.text_name_of_face);
        mTextNameOfFace.setTextColor(this.getResources().getColor(R.color.text_textview_disable));
        mImgNameOfFace = findViewById(R.id.img_name_of_face);
        mImgNameOfFace.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.icon_arrow));
        mBtnSelect = findViewById(R.id.layout_select_btn);
        mBtnUpload = findViewById(R.id.layout_upload_btn);
        mBtnCancel = findViewById(R.id.layout_cancel_btn);
        mBtnGoGallery = findViewById(R.id.go_gallery);
        mLayoutAlbum = findViewById(R.id.layout_album);
        mRecyclerPhotos = findViewById(R.id.recycler_photos);
        mRecyclerPhotos.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        ViewGroup.LayoutParams params = mRecyclerPhotos.getLayoutParams();
        params.height = width / 5;
        mRecyclerPhotos.setLayoutParams(params);
        mRecyclerPhotos.setLayoutManager(mLayoutManager);

        // Shows a dialog of photo requirements built entirely in code: a title line, then one row
        // per condition, each a "- " label followed by the condition text.
        mTvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VcaAddFaceActivity.this);

                LinearLayout layout = new LinearLayout(VcaAddFaceActivity.this);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(30, 30, 30, 10);
                layout.setLayoutParams(parms);
                layout.setGravity(Gravity.CLIP_VERTICAL);

                TextView title = new TextView(VcaAddFaceActivity.this);
                title.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition));
                title.setTextSize(16.0f);
                title.setTextColor(Color.BLACK);
                layout.addView(title);

                // The loop index 0 to 5 selects one of six condition strings, so the row count and
                // the switch cases must change together.
                for (int i = 0; i < 6; i++) {

                    LinearLayout layout_detail = new LinearLayout(VcaAddFaceActivity.this);
                    LinearLayout.LayoutParams parms_detail = new LinearLayout.LayoutParams(
                       LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout_detail.setOrientation(LinearLayout.HORIZONTAL);
                    layout_detail.setPadding(0,10,0,10);
                    layout_detail.setLayoutParams(parms_detail);

                    TextView t = new TextView(VcaAddFaceActivity.this);
                    switch (i) {
                        case 0:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Resolution));
                            break;
                        case 1:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Format));
                            break;
                        case 2:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Face_Uncovered));
                            break;
                        case 3:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Face_Center));
                            break;
                        case 4:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Bright_Dark));
                            break;
                        case 5:
                            t.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_BG_Clear));
                            break;
                    }
                    t.setTextSize(16.0f);
                    t.setTextColor(Color.BLACK);

                    TextView t2 = new TextView(VcaAddFaceActivity.this);
                    t2.setText("- ");
                    t2.setTextSize(16.0f);
                    t2.setTextColor(Color.BLACK);

                    layout_detail.addView(t2);
                    layout_detail.addView(t);

                    layout.addView(layout_detail);
                }

                builder.setView(layout);
                builder.setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        mBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ten-face limit is enforced here on the client from the last fetched
                // saved-face count.
                if (isPhotoFull) {
                    Toast.makeText(
                            VcaAddFaceActivity.this,
                            R.string.Settings_Set_Video_Ai_Edit_Face_less_10, Toast.LENGTH_LONG).show();
                } else {
                    final Intent takePhotoIntent = new Intent(
                            VcaAddFaceActivity.this, VcaTakePhotoActivity.class);
                    takePhotoIntent.putExtra("uid", mUid);
                    takePhotoIntent.putExtra("cid", mCid);
                    takePhotoIntent.putExtra("sn", mSN);
                    startActivityForResult(takePhotoIntent, TAKE_A_PHOTO);
                }
            }
        });

        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhotoFull) {
                    Toast.makeText(
                            VcaAddFaceActivity.this,
                            R.string.Settings_Set_Video_Ai_Edit_Face_less_10, Toast.LENGTH_LONG).show();
                } else {
                    // Requests images only; the chosen URI arrives in the mPickMedia callback
                    // registered in onCreate.
                    mPickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection and brings back the select button while hiding the album,
                // upload and cancel controls. onActivityResult also triggers this through
                // performClick after a successful upload.
                selectedImagePath = "";
                mLayoutAlbum.setVisibility(View.GONE);
                mBtnSelect.setVisibility(View.VISIBLE);
                mBtnUpload.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
            }
        });

        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown first and dismissed before either early return, so
                // it never stays on screen after this handler exits.
                showProgressDialog(true);
                if (selectedImagePath.isEmpty()) {
                    showProgressDialog(false);
                    return;
                }

                // Decoding and resizing run on the UI thread. The scaled bitmap only decides
                // whether to continue: a null from an unreadable file or a too-small image stops
                // here, and only the path is forwarded.
                Bitmap mPicture = getSelectedBitmap(selectedImagePath);
                mPicture = getResizedPic(mPicture);
                showProgressDialog(false);
                if (mPicture == null) {
                    return;
                }

                Intent selectIntent =
                        new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
                selectIntent.putExtra("imgPath", selectedImagePath);
                selectIntent.putExtra("uid", mUid);
                selectIntent.putExtra("cid", mCid);
                selectIntent.putExtra("sn", mSN);
                startActivityForResult(selectIntent, UPLOAD_PHOTO);
            }
        });

        mBtnGoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery picker over external images; the reply is handled under
                // SELECT_PHOTO_FROM_STORAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PHOTO_FROM_STORAGE);
            }
        });

        mBtnNameOfFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFaceCheckNameDialog();
            }
        });

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Resolves a content URI to the DATA column of its first row. It returns an empty string when
     * the cursor is null, has no rows or holds a null value, and callers treat that empty string
     * as failure.
     */
    public static String getGalleryImagePath(Context context, Uri uri){
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        if (result == null) result = "";

        return result;
    }

    /**
     * Collects the DATA path of every image row in external storage, in cursor order. It then
     * appends the marker string "VECTOR_DRAWABLE" as the final element, so the list always has at
     * least one entry.
     */
    public static ArrayList<String> getImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        int column_index_folder_name;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage;

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        String[] allthumbs = {"image/jpeg", "image/jpg"};

        cursor = activity.getContentResolver().query(uri, projection, null, new String[0], null);

        // getColumnIndexOrThrow throws IllegalArgumentException if the provider did not return the
        // requested column.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        column_index_folder_name = cursor
            .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();

        listOfAllImages.add("VECTOR_DRAWABLE");

        return listOfAllImages;
    }

    private static String getFinalImage(Context context) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + context.getResources().getResourcePackageName(R.drawable.icon_hello_final_pic)
                + '/' + context.getResources().getResourceTypeName(R.drawable.icon_hello_final_pic)
                + '/' + context.getResources().getResourceEntryName(R.drawable.icon_hello_final_pic)
        ).toString();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(this.getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Save_New_Face));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it behaves the same as the system
                // back action.
                onBackPressed();
            }
        });
    }

    @Override
    public void onSelect(String path) {
        selectedImagePath = path;
    }

    /**
     * Decodes the file at path as ARGB_8888. Any exception, such as a missing or unreadable file,
     * is printed and yields null, and BitmapFactory also returns null for data it cannot decode.
     * The try-with-resources closes the stream on every exit.
     */
    public Bitmap getSelectedBitmap(String path) {
        Bitmap bm = null;
        try {
            File file = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try (FileInputStream in = new FileInputStream(file)) {
                bm = BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Sorts the sides into short (minlen) and long (maxlen), then checks them against a short-side
     * cap of 1080 and a long-side cap of 1920. An image within both caps must still be at least
     * 360 by 640, or the too-small dialog shows and null is returned. A larger image shrinks by
     * repeated factors of 0.9 until it fits.
     */
    public Bitmap getResizedPic(Bitmap bm) {
        if (bm == null) return null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        int minlen = height;
        int maxlen = width;
        int LIMIT_MAX = 1080;
        int LIMIT_MIN = 360;
        int LIMIT_MAX_L = 1920;
        int LIMIT_MIN_L = 640;

        if (minlen > maxlen) {
            minlen = width;
            maxlen = height;
        }

        double scale = 1;
        if (minlen * 1.0 <= LIMIT_MAX && maxlen * 1.0 <= LIMIT_MAX_L) {
            if (minlen < LIMIT_MIN || maxlen < LIMIT_MIN_L) {
                showTooSmallDialog();
                return null;
            }
        } else {
            // Example: a 4000x3000 image needs ten steps, since 0.9^10 ≈ 0.3487 gives 1046 on the
            // short side, while nine steps leave 1162, still above 1080. The long side becomes
            // 1394, within 1920.
            while (minlen * scale > LIMIT_MAX || maxlen * scale > LIMIT_MAX_L) {
                scale = scale * 0.9;
            }
        }

        // The width always takes the long side and the height the short side, whatever the source
        // orientation, so a 3000x4000 input yields 1394x1046. The casts truncate rather than
        // round.
        int targetWidth = (int)(scale * maxlen);
        int targetHeight = (int)(scale * minlen);

        return Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, true);
    }

    /**
     * Creates a new bottom-aligned dialog on every call, prefilled with the last entered name.
     * Confirming sends editFaceName for uploadedImageId while the progress dialog is shown.
     */
    private void showFaceCheckNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.edit_photo_name_dialog, null);

        mFaceChecknameDialog = builder.create();
        mFaceChecknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFaceChecknameDialog.setView(view, 0, 0, 0, 0);
        mFaceChecknameDialog.setCanceledOnTouchOutside(false);
        mFaceCheckline = view.findViewById(R.id.line_face);
        mFaceCheckline.bringToFront();

        mFaceCheckname = view.findViewById(R.id.name);
        mFaceCheckname.setText("");

        mFaceCheckname.setText(mFacename);

        mFaceChecknamebtnCancel = view.findViewById(R.id.btn_cancel);
        mFaceChecknamebtnOK = view.findViewById(R.id.btn_send);
        mFaceChecknamebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                mFaceChecknameDialog.dismiss();
            }
        });
        mFaceChecknamebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                showProgressDialog(true);
                // mFacename is updated before the request. After onFail, the label keeps the old
                // text, but the dialog prefills the rejected name next time.
                mFacename = mFaceCheckname.getText().toString();
                mTestAPI.editFaceName(mUid, mCid, uploadedImageId, mFacename, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        showProgressDialog(false);
                        mTextNameOfFace.setText(mFacename);
                        mFaceChecknameDialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                        mFaceChecknameDialog.dismiss();
                    }
                });
            }
        });

        // After show(), the window attributes are copied and rewritten so the dialog spans the
        // full width, wraps its height and sits at the bottom with no decor padding.
        if (!mFaceChecknameDialog.isShowing()) {
            mFaceChecknameDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mFaceChecknameDialog.getWindow();
            params.copyFrom(window.getAttributes());
            mFaceChecknameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Bottom dialog with a single button that dismisses it; getResizedPic opens it when an image
     * is below 360 by 640.
     */
    private void showTooSmallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.photo_toosmall_dialog, null);

        mTooSmallDialog = builder.create();
        mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTooSmallDialog.setView(view, 0, 0, 0, 0);
        mTooSmallDialog.setCanceledOnTouchOutside(false);

        mTooSmallbtnOK = view.findViewById(R.id.btn_send);
        mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                mTooSmallDialog.dismiss();
            }
        });

        if (!mTooSmallDialog.isShowing()) {
            mTooSmallDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mTooSmallDialog.getWindow();
            params.copyFrom(window.getAttributes());
            mTooSmallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Builds the shared progress dialog once and stops outside touches from dismissing it.
     * showProgressDialog only shows or hides this one instance.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * On every show, the window background is made transparent and dimming behind is enabled, so
     * only the inflated progress layout is visible.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Gallery result: the image is decoded from its URI and passed through getResizedPic,
            // then the URI is resolved to a file path. VcaSelectFaceActivity opens only when both
            // a bitmap and a non-empty path are available; otherwise nothing else happens.
            case SELECT_PHOTO_FROM_STORAGE:
                if (data != null) {
                    Uri uri = data.getData();
                    if (getContentResolver().getType(uri).contains("image")) {
                        try {
                            Bitmap bitmap;
                            try (InputStream in = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(in);
                            }
                            bitmap = getResizedPic(bitmap);
                            selectedImagePath = getGalleryImagePath(getApplicationContext(), uri);
                            if (bitmap != null && !selectedImagePath.equals("")) {
                                Intent selectIntent =
                                    new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
                                selectIntent.putExtra("imgPath", selectedImagePath);
                                selectIntent.putExtra("uid", mUid);
                                selectIntent.putExtra("cid", mCid);
                                selectIntent.putExtra("sn", mSN);
                                startActivityForResult(selectIntent, UPLOAD_PHOTO);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a non-image result, a SelectPhotoAdapter over imgs is attached with
                        // this activity as listener, so taps in the strip arrive in onSelect.
                        mAdapter = new SelectPhotoAdapter(getApplicationContext(), imgs, false);
                        mAdapter.setOnPhotoSelectListener(this);
                        mRecyclerPhotos.setAdapter(mAdapter);
                    }
                }
                break;
            case TAKE_A_PHOTO:
            // Only RESULT_OK is processed. A status of 1 with a non-null imageid counts as
            // success; a missing status reads as -1 and is ignored.
            case UPLOAD_PHOTO:
                if (resultCode == RESULT_OK){
                    int status = data.getIntExtra("status", -1);
                    uploadedImageId = data.getStringExtra("imageid");
                    if (status == 1 && uploadedImageId != null) {
                        // On success, the selection UI is reset through the cancel handler and the
                        // name row is enabled with its active arrow. The Done button is shown,
                        // then the face is loaded.
                        mBtnCancel.performClick();
                        mBtnNameOfFace.setEnabled(true);
                        mTextNameOfFace.setTextColor(this.getResources().getColor(R.color.text_textview_enable));
                        mImgNameOfFace.setImageDrawable(
                                AppCompatResources.getDrawable(this, R.drawable.icon_arrow_d));
                        mBtnDone.setVisibility(View.VISIBLE);
                        showUploadedFace(uploadedImageId);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showUploadedFace(String uploadedImageId) {
        // Fetches every saved face for uid and cid, and matches the entry whose imageid equals the
        // uploaded one to display its image and record its name. onFail leaves the screen
        // unchanged.
        mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result != null) {
                    JSONArray faceArray = result.optJSONArray("saved_face_img");
                    if (faceArray == null) return;

                    for (int i = 0; i < faceArray.length(); i++) {
                        if (faceArray.optJSONObject(i).optString("imageid").equals(uploadedImageId)) {
                            if (selectedImagePathNew.isEmpty()) {
                                Glide.with(getApplicationContext())
                                    .load(faceArray.optJSONObject(i).optString("imgurl"))
                                    .into(mImgPhoto);
                            } else {
                                Glide.with(getApplicationContext())
                                    .load(selectedImagePathNew)
                                    .into(mImgPhoto);
                                selectedImagePathNew ="";
                            }
                            uploadedImageName = faceArray.optJSONObject(i).optString("name");
                            break;
                        }
                    }

                    // The count includes the face just uploaded. For example, nine earlier faces
                    // plus this one reach ten and lock further additions.
                    if (faceArray.length() >= 10) {
                        isPhotoFull = true;
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Times are compared in whole seconds, and 60*60 is one hour. For example, a pause at 1000
        // and a resume at 4600 differ by 3600, so the user is sent to IndexActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes. A shorter gap just clears the
        // timestamp.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        if (mPausedTime > 0) {
            if (nowTime - mPausedTime >= 60*60) {
                Intent i = new Intent(VcaAddFaceActivity.this, IndexActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also fires when this screen launches the camera, picker or select-face activity,
        // so time spent in those screens counts toward the one-hour timeout.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
    }
}
