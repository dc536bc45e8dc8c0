/*
 * Lets the user add a face photo to a saved-face list held by a remote service, for the account
 * and device given by the uid, cid and sn extras. A photo can come from the camera screen, the
 * system photo picker, a gallery pick intent, or a path chosen in the photo grid adapter. Gallery
 * and grid photos are decoded and passed through getResizedPic, and VcaSelectFaceActivity is
 * started only when that gives a bitmap. When that screen or the camera screen returns RESULT_OK
 * with status 1 and an image id, the rename row and Done button are enabled and showUploadedFace
 * fetches the saved list to show the new face and check whether ten are stored. Renaming sends
 * editFaceName with that stored image id.
 */
package com.bradetro.phone.vca;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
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

   /**
    * Client for the two remote calls made here: editFaceName when renaming, and getVcaSavedFace
    * after an upload.
    */
   private TestAPI mTestAPI = new TestAPI();

   private TextView mTitle;
   private ImageButton mBtnBack;

   private LinearLayout mBtnTakePhoto;
   private LinearLayout mBtnSelect;
   private LinearLayout mBtnUpload;
   private LinearLayout mBtnCancel;
   private LinearLayout mBtnDone;
   private LinearLayout mBtnNameOfFace;
   private View mLine;
   private View mLinetop;
   private ConstraintLayout mBtnGoGallery;
   private ConstraintLayout mLayoutAlbum;
   private RecyclerView mRecyclerPhotos;
   private TextView mTvUpload;
   private ImageView mImgPhoto;
   private ImageView mImgNameOfFace;
   private TextView mTextNameOfFace;

   /**
    * List handed to SelectPhotoAdapter when the gallery returns a non-image type.
    */
   private ArrayList<String> imgs = new ArrayList<>();
   private SelectPhotoAdapter mAdapter;

   /**
    * Registered in onCreate, because the Activity Result API requires registration before the
    * activity reaches STARTED; the result is handled by the lambda given there.
    */
   private ActivityResultLauncher<PickVisualMediaRequest> mPickMedia;

   private String mUid;
   private String mCid;
   private String mSN;
   /**
    * File path of the photo picked from the gallery or the grid. An empty string means nothing is
    * chosen: Cancel resets it to empty, and Upload does nothing while it is empty.
    */
   private String selectedImagePath = "";
   /**
    * Content URI string from the photo picker. showUploadedFace shows it instead of the server
    * URL, then clears it so later uploads show the server image.
    */
   private String selectedImagePathNew = "";
   /**
    * Set once the server reports ten or more saved faces; after that, Take Photo and Select only
    * show the limit dialog. Nothing in this class sets it back to false.
    */
   private boolean isPhotoFull = false;

   /**
    * Request codes for startActivityForResult; the TAKE_A_PHOTO and UPLOAD_PHOTO results are
    * handled by the same branch.
    */
   private static final int UPLOAD_PHOTO = 3;
   private static final int TAKE_A_PHOTO = 2;
   public static final int SELECT_PHOTO_FROM_STORAGE = 1;
   private static final String TAG = VcaAddFaceActivity.class.getSimpleName();

   /**
    * Name and id of the last face confirmed by a result; the id is the key that the rename call
    * sends.
    */
   private String uploadedImageName;
   private String uploadedImageId;

   /**
    * Seconds since the epoch, stamped in onPause; 0 means no pause is pending a check in onResume.
    */
   private long mPausedTime = 0;
   private View mFaceCheckline;
   private EditText mFaceCheckname;
   private AlertDialog mFaceChecknameDialog;
   private Button mFaceChecknamebtnCancel;
   private ConstraintLayout mFaceChecknamebtnOK;
   private AlertDialog mTooSmallDialog;
   private TextView mFullText;
   private ConstraintLayout mTooSmallbtnOK;
   private android.app.AlertDialog mProgressDialog;
   /**
    * Last name typed in the rename dialog, used to prefill the field the next time the dialog
    * opens.
    */
   private String mFacename;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_vca_add_face);
      // Extras may be absent, in which case the three ids stay null and are forwarded as null
      // extras to every screen started here.
      Bundle b = this.getIntent().getExtras();
      if (b != null) {
         mUid = b.getString("uid");
         mCid = b.getString("cid");
         mSN = b.getString("sn");
      }

      // A null uri means the user closed the picker, so nothing happens. A picked image goes
      // straight to VcaSelectFaceActivity without the resize check, with the URI as imgPath_new
      // next to the current selectedImagePath.
      mPickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
         // Callback is invoked after the user selects a media item or closes the
         // photo picker.
         if (uri != null) {
            selectedImagePathNew = uri.toString();
            Intent intent = new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
            intent.putExtra("imgPath", selectedImagePath);
            intent.putExtra("imgPath_new", selectedImagePathNew);
            intent.putExtra("uid", mUid);
            intent.putExtra("cid", mCid);
            intent.putExtra("sn", mSN);

            startActivityForResult(intent, UPLOAD_PHOTO);
         }
      });

      // setProgressDialog runs before initViews so the click handlers installed there find the
      // progress dialog already created.
      customizeActionBar();
      setProgressDialog();
      initViews();
   }

   private void initViews() {
      // The screen width sizes the photo grid to two rows of three square cells: a 1080 px wide
      // screen gives (1080 / 3) * 2 = 720 px of height, and integer division makes 1081 px give
      // the same 720.
      DisplayMetrics display = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(display);
      int width = display.widthPixels;

      mTvUpload = findViewById(R.id.tv_upload);
      mBtnDone = findViewById(R.id.layout_done_btn);
      mImgPhoto = findViewById(R.id.imgPhoto);
      mBtnTakePhoto = findViewById(R.id.take_photo);
      mBtnNameOfFace = findViewById(R.id.layout_name_of_face);
      // The rename row starts disabled and greyed; onActivityResult enables it once an upload is
      // confirmed, because the rename needs uploadedImageId.
      mBtnNameOfFace.setEnabled(false);
      mTextNameOfFace = findViewById(R.id.text_name_of_face);
      mTextNameOfFace.setTextColor(getResources().getColor(R.color.text_textview_disable));
      mImgNameOfFace = findViewById(R.id.img_name_of_face);
      mImgNameOfFace.setImageDrawable(AppCompatResources.getDrawable(VcaAddFaceActivity.this, R.drawable.icon_arrow));

      mBtnSelect = findViewById(R.id.layout_select_btn);
      mBtnUpload = findViewById(R.id.layout_upload_btn);
      mBtnCancel = findViewById(R.id.layout_cancel_btn);

      mLine = findViewById(R.id.line_face);
      mLinetop = findViewById(R.id.line2_face);

      mBtnGoGallery = findViewById(R.id.go_gallery);
      mLayoutAlbum = findViewById(R.id.layout_album);
      mRecyclerPhotos = findViewById(R.id.recycler_photos);
      mRecyclerPhotos.setHasFixedSize(true);

      // Three columns, matching the width / 3 cell size used for the height below.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
      ViewGroup.LayoutParams params = mRecyclerPhotos.getLayoutParams();
      params.height = (width / 3) * 2;
      mRecyclerPhotos.setLayoutParams(params);
      mRecyclerPhotos.setLayoutManager((gridLayoutManager));

      // Shows the list of requirements for an uploaded photo
      mTvUpload.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The dialog is built fresh on every tap: a title, then six rows, each a dash followed
            // by one rule text.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VcaAddFaceActivity.this);
            LinearLayout linearLayout = new LinearLayout(VcaAddFaceActivity.this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(30, 30, 30, 10);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setGravity(Gravity.CLIP_VERTICAL);

            TextView tvTitle = new TextView(VcaAddFaceActivity.this);
            tvTitle.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition));
            tvTitle.setTextSize(16);
            tvTitle.setTextColor(Color.BLACK);

            linearLayout.addView(tvTitle);
            // The loop index picks the rule string through the switch, so the row count must match
            // the number of cases.
            for (int i = 0; i < 6; i++) {
               LinearLayout linearLayout_rule = new LinearLayout(VcaAddFaceActivity.this);
               LinearLayout.LayoutParams linearParams_rule = new LinearLayout.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
               );
               linearLayout_rule.setOrientation(LinearLayout.HORIZONTAL);
               linearLayout_rule.setPadding(0, 10, 0, 10);
               linearLayout_rule.setLayoutParams(linearParams_rule);
               TextView tvRule = new TextView(VcaAddFaceActivity.this);
               switch (i) {
                  case 0: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Resolution));
                     break;
                  }
                  case 1: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Format));
                     break;
                  }
                  case 2: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Face_Uncovered));
                     break;
                  }
                  case 3: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Face_Center));
                     break;
                  }
                  case 4: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_Bright_Dark));
                     break;
                  }
                  case 5: {
                     tvRule.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Condition_BG_Clear));
                     break;
                  }
               }
               tvRule.setTextSize(16);
               tvRule.setTextColor(Color.BLACK);

               TextView dash = new TextView(VcaAddFaceActivity.this);
               dash.setText("- ");
               dash.setTextSize(16);
               dash.setTextColor(Color.BLACK);

               linearLayout_rule.addView(dash);
               linearLayout_rule.addView(tvRule);
               linearLayout.addView(linearLayout_rule);
            }

            builder.setView(linearLayout);
            builder.setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
               @Override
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
         public void onClick(View v) {
            // At the ten-face limit the limit dialog is shown and no camera screen is opened.
            if (isPhotoFull) {
               // show full dialog
               showFullDialog();
               return;
            }

            // The camera screen gets the same ids, and its result comes back under TAKE_A_PHOTO.
            Intent mIntentTakePic = new Intent(VcaAddFaceActivity.this, VcaTakePhotoActivity.class);
            mIntentTakePic.putExtra("uid", mUid);
            mIntentTakePic.putExtra("cid", mCid);
            mIntentTakePic.putExtra("sn", mSN);
            startActivityForResult(mIntentTakePic, TAKE_A_PHOTO);
         }
      });

      mBtnSelect.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (isPhotoFull) {
               // show full dialog
               showFullDialog();
               return;
            }

            // Limits the system picker to images; the chosen URI reaches the callback registered
            // in onCreate.
            mPickMedia.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
         }
      });


      mBtnCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Drops the current choice and restores the starting layout: album hidden, Select
            // shown, Upload and Cancel hidden. onActivityResult also calls this handler through
            // performClick after a confirmed upload.
            selectedImagePath = "";
            mLayoutAlbum.setVisibility(View.GONE);
            mBtnSelect.setVisibility(View.VISIBLE);
            mBtnUpload.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mLinetop.setVisibility(View.VISIBLE);
         }
      });

      mBtnUpload.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The progress dialog covers the decode and resize, which run on the UI thread here,
            // and is dismissed before the next screen starts. With no choice it is dismissed again
            // at once.
            showProgressDialog(true);
            if (selectedImagePath.isEmpty()) {
               showProgressDialog(false);
               return;
            }
            // A failed decode gives null, and getResizedPic also gives null for a too-small image
            // after showing its dialog, so in both cases no screen is started.
            Bitmap bitmap = getSelectedBitmap(selectedImagePath);
            bitmap = getResizedPic(bitmap);
            showProgressDialog(false);
            if (bitmap != null) {
               Intent intent = new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
               intent.putExtra("imgPath", selectedImagePath);
               intent.putExtra("uid", mUid);
               intent.putExtra("cid", mCid);
               intent.putExtra("sn", mSN);

               startActivityForResult(intent, UPLOAD_PHOTO);
            }
         }
      });

      mBtnGoGallery.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Opens the gallery over external MediaStore images; the chosen item comes back under
            // SELECT_PHOTO_FROM_STORAGE.
            Intent magInt = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(magInt, SELECT_PHOTO_FROM_STORAGE);
         }
      });

      mBtnNameOfFace.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showFaceCheckNameDialog();
         }
      });

      mBtnDone.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Done is only made visible after a confirmed upload, and it simply closes this
            // screen.
            VcaAddFaceActivity.this.finish();
         }
      });
   }

   private void showFaceCheckNameDialog() {
      // A new dialog is built on each call. It opens docked at the bottom with the last entered
      // name, and it stays up when the user taps outside it.
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
      LayoutInflater inflater = getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.edit_photo_name_dialog, null);
      mFaceChecknameDialog = builder.create();
      mFaceChecknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      mFaceChecknameDialog.setView(dialogLayout, 0, 0, 0, 0);
      mFaceChecknameDialog.setCanceledOnTouchOutside(false);
      mFaceCheckline = dialogLayout.findViewById(R.id.line_face);
      mFaceCheckline.bringToFront();
      mFaceCheckname = (EditText) dialogLayout.findViewById(R.id.name);
      // Clears the field and then fills in the stored name, so the dialog shows mFacename or
      // nothing at all.
      mFaceCheckname.setText("");
      mFaceCheckname.setText(mFacename);
      mFaceChecknamebtnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
      mFaceChecknamebtnOK = (ConstraintLayout) dialogLayout.findViewById(R.id.btn_send);
      mFaceChecknamebtnCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mFaceChecknameDialog.dismiss();
         }
      });

      mFaceChecknamebtnOK.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showProgressDialog(true);
            // The typed name is stored before the request. On success the row label shows it. On
            // failure only the dialog closes, but mFacename keeps the typed text, so the next
            // opening is prefilled with it.
            mFacename = mFaceCheckname.getText().toString();
            mTestAPI.editFaceName(mUid, mCid, uploadedImageId, mFacename, new TestAPI.TestAPICallback<JSONObject>() {
               @Override
               public void onComplete(JSONObject response) {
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
      // The window is resized after show(): its attributes are copied, then set to full width,
      // wrapped height and bottom gravity, which gives the bottom-sheet look.
      if (!mFaceChecknameDialog.isShowing()) {
         mFaceChecknameDialog.show();
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
         Window window = mFaceChecknameDialog.getWindow();
         lp.copyFrom(window.getAttributes());
         mFaceChecknameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
         lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
         lp.gravity = Gravity.BOTTOM;
         window.setAttributes(lp);
      }
   }

   /**
    * Looks up the DATA column for a content URI and returns the first row's file path. It returns
    * an empty string when the cursor is null, has no rows, or holds null, and onActivityResult
    * treats that empty string as a failure.
    */
   public static String getGalleryImagePath(Context context, Uri uri) {
      String path = null;
      String[] proj = { MediaStore.Images.Media.DATA };
      Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
      if  (cursor != null) {
         if ( cursor.moveToFirst() ) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            path = cursor.getString(column_index);
         }
         cursor.close();
      }
      return ((path == null) ? "" : path);
   }

   /**
    * Reads the DATA path of every external image row in the order the provider returns them, then
    * appends the literal string VECTOR_DRAWABLE as the last element.
    */
   public static ArrayList<String> getImagesPath(Activity activity) {
      Uri uri;
      ArrayList<String> listOfAllImages = new ArrayList<>();
      Cursor cursor;
      int column_index_data, column_index_folder_name;
      uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

      String absolutePathOfImage = null;
      String[] column = {
              MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
      };
      String[] extension = {"image/jpeg", "image/jpg"};

      cursor = activity.getContentResolver().query(uri, column, null, new String[0], null);
      column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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

   // Resource URI of the final picture drawable
   private static String getFinalImage(Context context) {
      Resources res = context.getResources();
      int resID = R.drawable.icon_hello_final_pic;
      Uri resUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
              + "://" + res.getResourcePackageName(resID)
              + '/' + res.getResourceTypeName(resID)
              + '/' + res.getResourceEntryName(resID) );


      return resUri.toString();
   }

   /**
    * Sets the toolbar title, and makes the back button behave like the system back action.
    */
   private void customizeActionBar() {
      mTitle = findViewById(R.id.toolbar_title);
      mTitle.setText(getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Save_New_Face));

      mBtnBack = findViewById(R.id.back_button);
      mBtnBack.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            onBackPressed();
         }
      });
   }

   /**
    * Callback from the photo grid; the stored path is what the Upload button later decodes.
    */
   @Override
   public void onSelect(String path) {
      selectedImagePath = path;
   }

   /**
    * Treats the argument as a plain file path, not a content URI. Any exception, such as a missing
    * file or denied access, is printed and gives null. The stream is closed by try-with-resources
    * even when decoding throws.
    */
   public Bitmap getSelectedBitmap(String uri) {
      Bitmap bitmap = null;
      try {
         File f = new File(uri);
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         try (FileInputStream in = new FileInputStream(f)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
         }

         return bitmap;
      } catch (Exception e) {
         e.printStackTrace();

         return bitmap;
      }

   }

   /**
    * Swaps so that h is the shorter side and w the longer. A photo larger than 1080 by 1920 is
    * shrunk by repeated factors of 0.9 until both sides fit. One below 360 by 640 shows the
    * too-small dialog and gives null. Anything in between, edges included, keeps ratio 1. Example:
    * 3000 by 4000 needs ten steps, ratio 0.9^10 = 0.3487, giving 1046 by 1394.
    */
   public Bitmap getResizedPic(Bitmap bitmap) {
      if (bitmap == null) {
         return null;
      }
      int h = bitmap.getHeight();
      int w = bitmap.getWidth();
      double ratio = 1;
      if (h > w){
         h = bitmap.getWidth();
         w = bitmap.getHeight();
      }
      if (h * ratio > 1080 || w * ratio > 1920) {
         while ((h * ratio > 1080 || w * ratio > 1920)) {
            ratio *= 0.9;
         }
      } else if (h < 360 || w < 640) {
         showTooSmallDialog();
         return null;
      }
      // Compound assignment casts the double product back to int, cutting off the fraction, for
      // example 3000 * 0.3487 = 1046.05 becomes 1046.
      h *= ratio;
      w *= ratio;

      // The scaled bitmap takes w, the longer side, as its width and h as its height.
      return Bitmap.createScaledBitmap(bitmap, w, h, true);
   }

   /**
    * Created once in onCreate and reused for every show and hide; a tap outside does not dismiss
    * it.
    */
   private void setProgressDialog() {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
      LayoutInflater inflater = this.getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.progress_dialog, null);
      mProgressDialog = builder.create();
      mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      mProgressDialog.setView(dialogLayout, 0, 0, 0, 0);
      mProgressDialog.setCanceledOnTouchOutside(false);
   }

   /**
    * Does nothing if the dialog was never created. The transparent background and dim flag are
    * applied after each show.
    */
   private void showProgressDialog(boolean show) {
      if (mProgressDialog != null) {
         if (show) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,  WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         } else {
            mProgressDialog.dismiss();
         }
      }
   }

   /**
    * Reuses the too-small layout with its text replaced by the ten-face limit message. It shares
    * mTooSmallDialog with showTooSmallDialog, so each call replaces that reference.
    */
   private void showFullDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
      LayoutInflater inflater = this.getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.photo_toosmall_dialog, null);
      mTooSmallDialog = builder.create();
      mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      mTooSmallDialog.setView(dialogLayout, 0, 0, 0, 0);
      mTooSmallDialog.setCanceledOnTouchOutside(false);
      mFullText = (TextView) dialogLayout.findViewById(R.id.info);
      mTooSmallbtnOK = (ConstraintLayout) dialogLayout.findViewById(R.id.btn_send);
      mFullText.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Face_less_10));
      mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mTooSmallDialog.dismiss();
         }
      });

      if (!mTooSmallDialog.isShowing()) {
         mTooSmallDialog.show();
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
         Window window = mTooSmallDialog.getWindow();
         lp.copyFrom(window.getAttributes());
         mTooSmallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
         lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
         lp.gravity = Gravity.BOTTOM;
         window.setAttributes(lp);
      }
   }

   /**
    * Same bottom dialog as showFullDialog but keeps the layout's own text; getResizedPic calls it
    * before returning null.
    */
   private void showTooSmallDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
      LayoutInflater inflater = this.getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.photo_toosmall_dialog, null);
      mTooSmallDialog = builder.create();
      mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      mTooSmallDialog.setView(dialogLayout, 0, 0, 0, 0);
      mTooSmallDialog.setCanceledOnTouchOutside(false);
      mTooSmallbtnOK = (ConstraintLayout) dialogLayout.findViewById(R.id.btn_send);
      mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mTooSmallDialog.dismiss();
         }
      });

      if (!mTooSmallDialog.isShowing()) {
         mTooSmallDialog.show();
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
         Window window = mTooSmallDialog.getWindow();
         lp.copyFrom(window.getAttributes());
         mTooSmallDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
         lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
         lp.gravity = Gravity.BOTTOM;
         window.setAttributes(lp);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Each request code has its own branch; the camera and upload codes share one.
      switch (requestCode) {
         // data is null when the gallery is closed without a choice, and then nothing happens.
         // Otherwise the resolver's MIME type decides between the direct path and the grid.
         case SELECT_PHOTO_FROM_STORAGE: {
            if (data != null) {
               Uri selectedImage = data.getData();
               String type = getContentResolver().getType(selectedImage);

               if (type.contains("image")) {
                  try {
                  Bitmap bitmap;
                  // Decodes from the content stream, not from a file, so the size check works on
                  // what the provider serves; the stream closes when the block ends.
                  try (InputStream inputStream = getContentResolver().openInputStream(selectedImage)) {
                     bitmap = BitmapFactory.decodeStream(inputStream);
                  }
                  bitmap = getResizedPic(bitmap);
                  // A file path is resolved as well, because VcaSelectFaceActivity is handed a
                  // path. Both a bitmap that passed the size check and a non-empty path are needed
                  // before it starts.
                  selectedImagePath = getGalleryImagePath(getApplicationContext(), selectedImage);

                  if (bitmap != null && !selectedImagePath.equals("")) {
                     Intent intent = new Intent(VcaAddFaceActivity.this, VcaSelectFaceActivity.class);
                     intent.putExtra("imgPath", selectedImagePath);
                     intent.putExtra("uid", mUid);
                     intent.putExtra("cid", mCid);
                     intent.putExtra("sn", mSN);

                     startActivityForResult(intent, UPLOAD_PHOTO);
                  }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               } else {
                  // For a non-image type, the grid is given an adapter over imgs that reports
                  // selections back through onSelect.
                  mAdapter = new SelectPhotoAdapter(getApplicationContext(), imgs, false);
                  mAdapter.setOnPhotoSelectListener(VcaAddFaceActivity.this);
                  mRecyclerPhotos.setAdapter(mAdapter);
               }
            }
            break;
         }
         case TAKE_A_PHOTO:
            case UPLOAD_PHOTO: {
            // status defaults to -1 when missing. Only RESULT_OK with status 1 and an image id is
            // treated as success: the layout is reset through Cancel's handler, renaming is
            // unlocked, Done appears, and the saved face is loaded.
            if (resultCode ==  RESULT_OK) {
               int status = data.getIntExtra("status", -1);
               uploadedImageId = data.getStringExtra("imageid");

               if (status == 1 && uploadedImageId != null) {
                  mBtnCancel.performClick();
                  mBtnNameOfFace.setEnabled(true);
                  mTextNameOfFace.setTextColor(getResources().getColor(R.color.text_textview_enable));
                  mImgNameOfFace.setImageDrawable(AppCompatResources.getDrawable(VcaAddFaceActivity.this, R.drawable.icon_arrow_d));
                  mBtnDone.setVisibility(View.VISIBLE);
                  showUploadedFace(uploadedImageId);
               }
            }
         }
      }
   }

   /**
    * Maps the URL's file extension to a MIME type, for example a .jpg URL to image/jpeg; null
    * comes back when no type is known.
    */
   public static String getMimeType(String url) {
      String extension = MimeTypeMap.getFileExtensionFromUrl(url);
      String type = null;
      if (extension != null) {
         MimeTypeMap mime = MimeTypeMap.getSingleton();
         type = mime.getMimeTypeFromExtension(extension);
      }

      return type;
   }

   private void showUploadedFace(String uploadedImageId) {
      // Fetches the whole saved-face list, finds the entry whose imageid matches, and shows either
      // the pending picker URI or the server imgurl in the photo view, then stores its name. A
      // failed call is ignored.
      mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
         @Override
         public void onComplete(JSONObject response) {
            if (response != null) {
               JSONArray jsonArray = response.optJSONArray("saved_face_img");
               if (jsonArray == null) return;

               for (int i = 0; i < jsonArray.length(); i++) {
                  String imageid_old = jsonArray.optJSONObject(i).optString("imageid");
                  if (imageid_old.equals(uploadedImageId)) {
                     if (selectedImagePathNew.isEmpty()) {
                        Glide.with(getApplicationContext()).load(jsonArray.optJSONObject(i).optString("imgurl")).into(mImgPhoto);
                     } else {
                        Glide.with(getApplicationContext()).load(selectedImagePathNew).into(mImgPhoto);
                        selectedImagePathNew = "";
                     }
                     uploadedImageName = jsonArray.optJSONObject(i).optString("name");
                     break;
                  }
               }
               // Counts every saved entry, whether or not a match was found: ten or more, for
               // example exactly ten, blocks further additions.
               if (jsonArray.length() >= 10) {
                  isPhotoFull = true;
               }
            }
         }
         @Override
         public void onFail() {

         }
      });
   }

   // Returns to the index screen after an hour in the background
   @Override
   protected void onResume() {
      super.onResume();
      // Times are in seconds, so 60 * 60 is one hour. Paused at 1000 s and resumed at 4600 s gives
      // 3600, which returns to IndexActivity. FLAG_ACTIVITY_CLEAR_TOP clears the activities above
      // an existing IndexActivity in the task. A shorter pause just resets the stamp to 0.
      long mNowTime = Calendar.getInstance().getTimeInMillis() / 1000;
      if (mPausedTime > 0) {
         if ((mNowTime - mPausedTime) >= 60 * 60) {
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
      // Stamped on every pause, so the hour counts only the most recent time in the background.
      mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
   }
}
