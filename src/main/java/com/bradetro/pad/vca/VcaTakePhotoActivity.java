/*
 * Shows a live preview from camera 1 in a SurfaceView inside a circular card, captures a JPEG when
 * the capture layout is tapped, and uploads it through TestAPI.newFace with the uid, cid and sn
 * taken from the launching intent. The layout and camera are only set up once the CAMERA
 * permission is held, in onCreate or in onRequestPermissionsResult. The upload callbacks post
 * codes to mHandler, which shows the matching dialog or toast. On success the activity returns the
 * image id with RESULT_OK and finishes; otherwise the preview is restarted so another photo can be
 * taken. onPause releases the camera and stores the pause time. onResume reopens the camera if the
 * surface is still valid, and sends the user to IndexActivity after an hour away.
 */
package com.bradetro.pad.vca;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.LoginActivity;
import com.bradetro.pad.SetVcaEditActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VcaTakePhotoActivity extends AppCompatActivity {
    private static final String TAG = VcaTakePhotoActivity.class.getSimpleName();

    /**
     * Ties the runtime CAMERA request in onCreate to its answer in onRequestPermissionsResult.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Set only once CAMERA is granted. It gates reopening the camera in onResume and restarting
     * the preview in the upload callbacks.
     */
    private boolean havePermission = false;

    /**
     * Opened in surfaceCreated or onResume, and released and set to null in surfaceDestroyed and
     * onPause, so every use must allow for null.
     */
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private LinearLayout mBtnCapture;

    private TestAPI mTestAPI = new TestAPI();
    /**
     * Read from the intent extras "uid", "cid" and "sn". They stay null when the intent carries no
     * extras, and are passed unchanged to the API calls.
     */
    private String mUid, mCid, mSN;

    private CardView mCardView;

    MyBradeTroGlobalVariable gAppDataMgr;

    private AlertDialog mProgressDialog;

    /**
     * Message codes that upload callbacks post to mHandler, so that dialogs and toasts are built
     * in handleMessage rather than inside the callback.
     */
    static final int SHOW_UPLOAD_SUCCESS   = 1;
    static final int SHOW_FEATURE_NOT_ENOUGH = 2;
    static final int SHOW_FAIL_TOAST = 3;
    /**
     * Built with no explicit Looper, so it is bound to the looper of the thread constructing the
     * activity, which is the main thread. Whatever thread the API callbacks run on, the UI work in
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPLOAD_SUCCESS: {
                    // The follow-up call's result is not read. Only an HTTP 401, taken from the
                    // static HttpClientManager.https_code, is acted on, in both onComplete and
                    // onFail; any other outcome is ignored.
                    mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            if (HttpClientManager.https_code == 401) {
                                // Sets the logout flag and removes the saved account, password and
                                // hash entries from the "Logout" preferences, then blanks the same
                                // keys in LoginSharedPreferences.
                                SharedPreferences.Editor editPref = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
                                editPref.putBoolean("logout", true);
                                editPref.remove("account");
                                editPref.remove("password");
                                editPref.remove("hash");
                                editPref.remove("hash_fcm");
                                editPref.apply();

                                LoginSharedPreferences.init(VcaTakePhotoActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");
                                // Resetting the loading time to 0 and clearing the shown list
                                // drops the cached device list, so it is not reused after the
                                // forced re-login.
                                gAppDataMgr.setMyBradeTroListLoagingTime(0L);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                // FLAG_ACTIVITY_CLEAR_TOP plus the RESULT_CODE_RELOGIN extra hands
                                // control to LoginActivity, marked as a re-login.
                                Intent intent = new Intent(VcaTakePhotoActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Same 401 logout sequence as in onComplete, for a failed call.
                            if (HttpClientManager.https_code == 401) {
                                SharedPreferences.Editor editPref = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
                                editPref.putBoolean("logout", true);
                                editPref.remove("account");
                                editPref.remove("password");
                                editPref.remove("hash");
                                editPref.remove("hash_fcm");
                                editPref.apply();

                                LoginSharedPreferences.init(VcaTakePhotoActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");
                                gAppDataMgr.setMyBradeTroListLoagingTime(0L);
                                gAppDataMgr.getMyBradeTroList_Show().clear();

                                Intent intent = new Intent(VcaTakePhotoActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            }
                        }
                    });

                    // Shown right away after the success code arrives, without waiting for
                    // setVcaCommunicate to answer.
                    Toast.makeText(VcaTakePhotoActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Success), Toast.LENGTH_LONG).show();

                    break;
                }
                case SHOW_FEATURE_NOT_ENOUGH: {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VcaTakePhotoActivity.this);

                    // Inflated with a null root, because the AlertDialog supplies the parent. Its
                    // OK button only dismisses the dialog.
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_photo_feature_not_enough, null);

                    dialogBuilder.setView(dialogView);
                    final AlertDialog dialog = dialogBuilder.create();
                    Button btnOK = dialogView.findViewById(R.id.btn_ok);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    break;
                }
                case SHOW_FAIL_TOAST:
                    Toast.makeText(VcaTakePhotoActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Faild), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Pause time in whole seconds since the epoch. 0 means no pending pause to check in onResume.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to MyBradeTroGlobalVariable, so the app must declare
        // that class as its Application.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
        }

        // Without the permission, the layout and camera wait for onRequestPermissionsResult. The
        // runtime request is only made from API 23 (M) onward.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            }
        } else {
            havePermission = true;

            // The progress dialog is created before the UI so it exists before any upload task can
            // call showProgressDialog.
            setProgressDialog();
            initUiAndCamera();
        }
    }

    private void initUiAndCamera() {
        setContentView(R.layout.activity_vca_take_photo_pad_new);

        mCardView = findViewById(R.id.cardView);
        // Each pre-draw pass sets the corner radius to half the measured width, so a square card
        // becomes a circle. For example, a width of 400 px gives a radius of 200. Returning true
        // lets the frame draw.
        mCardView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCardView.setRadius(mCardView.getMeasuredWidth() / 2);
                return true;
            }
        });

        mSurfaceView = findViewById(R.id.surfaceView);
        mBtnCapture = findViewById(R.id.layout_capture);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Camera ID 1 is opened here and used for every other camera call in this class.
                mCamera = Camera.open(1);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                // nScreenRotate is passed as the camera ID, so the display orientation uses the
                // mounting angle of camera 1, the front camera opened above.
                int nScreenRotate = 1;

                // Runs after surfaceCreated, so mCamera is open here. The preview size is the
                // supported size whose aspect ratio is closest to the surface's.
                Camera.Parameters cameraParam = mCamera.getParameters();
                Camera.Size bestPreviewSize = getBestPreviewSize(width, height);
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

                // Takes the first supported picture size with width 640–1920 and height 360–1080,
                // in the order the driver lists them. For example, from [4000x3000, 1920x1080,
                // 1280x720] it picks 1920x1080. If nothing matches, the camera keeps its default
                // picture size.
                List<Camera.Size> mSupportedPictureSizeList = cameraParam.getSupportedPictureSizes();
                for (int k = 0; k < mSupportedPictureSizeList.size(); k++) {
                    if ((mSupportedPictureSizeList.get(k).width >= 640) && (mSupportedPictureSizeList.get(k).width <= 1920)) {
                        if ((mSupportedPictureSizeList.get(k).height >= 360) && (mSupportedPictureSizeList.get(k).height <= 1080)) {
                            cameraParam.setPictureSize(mSupportedPictureSizeList.get(k).width, mSupportedPictureSizeList.get(k).height);
                            break;
                        }
                    }
                }

                int result = setCameraDisplayOrientation(VcaTakePhotoActivity.this, nScreenRotate);
                mCamera.setDisplayOrientation(result);
                mCamera.setParameters(cameraParam);

                try {
                    // If attaching the holder throws, the exception is only printed and the
                    // preview is not started.
                    mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                    mCamera.startPreview();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops and releases the camera so a later surfaceCreated or onResume can open it
                // again.
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        });

        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the JPEG callback is supplied. The preview stops after takePicture, so
                    // the upload's failure paths call startPreview again.
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // Decodes the JPEG bytes at full size, without rotation or mirroring,
                            // before handing the bitmap to the upload task.
                            Bitmap mBitmap =  BitmapFactory.decodeByteArray(data, 0, data.length);
                            new uploadFaceTask().execute(mBitmap);
                        }
                    });
                } catch (RuntimeException ex) {
                    // A RuntimeException from takePicture, including a null mCamera, is printed
                    // and the tap is ignored.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Rotates by angle, then for camera ID 1 mirrors horizontally with a -1 x-scale. createBitmap
     * with filtering on returns the transformed copy.
     */
    private Bitmap rotatingImageView(int nID, int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if (nID == 1) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Looks up the sensor mounting angle for the given camera and passes it as the rotation. For
     * example, a sensor orientation of 270 on camera 1 gives a 270° turn and then a mirror.
     */
    public Bitmap setTakePictureOrientation(int id, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return rotatingImageView(id, info.orientation, bitmap);
    }

    //  切換相機後 預覽比例
    private Camera.Size getBestPreviewSize(int width, int height) {
        // Compares ratios as long side over short side, so orientation does not matter. For a
        // 1920x1080 surface (1.78), 640x480 (1.33) loses to 1280x720 (1.78). The strict "<" keeps
        // the earlier size on a tie. The result is null only if the supported list is empty.
        Camera.Size result = null;
        Camera.Parameters parameters = mCamera.getParameters();
        float newRatio = (float) Math.max(width, height)
                / Math.min(width, height);
        float diffRatio = -1;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            float ratio = (float) Math.max(size.width, size.height)
                    / Math.min(size.width, size.height);
            // A diffRatio of -1 marks "no candidate yet", so the first size seeds both result and
            // diffRatio.
            if (diffRatio < 0) {
                result = size;
                diffRatio = Math.abs(ratio - newRatio);
            }

            if (Math.abs(ratio - newRatio) < diffRatio) {
                diffRatio = Math.abs(ratio - newRatio);
                result = size;
            }
        }

        return result;
    }

    /**
     * Combines the display rotation with the sensor orientation of CameraID to get the value for
     * Camera.setDisplayOrientation.
     */
    public static int setCameraDisplayOrientation(Activity activity, int CameraID) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraID, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Back-facing formula. For example, a sensor at 90 with the display at 0 gives 90.
        int result = (info.orientation - degrees + 360) % 360;
        // A front camera's preview is mirrored, so the angles are added and then negated. For
        // example, a sensor at 270 with the display at 0 gives (360 - 270) % 360 = 90; with the
        // display at 90 it gives (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        }

        return result;
    }

    private Bitmap resizeBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since one permission was requested. An empty
        // grantResults array, which happens when the request is interrupted, counts as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success!
                    havePermission = true;

                    setProgressDialog();
                    initUiAndCamera();
                } else {
                    // Without the camera this screen has nothing to show, so a denial closes it.
                    finish();
                    return;
                }
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        // Before the permission is held there is no surface or camera, so this block is skipped.
        if (havePermission) {
            // onPause releases and nulls mCamera, so the camera is reopened here when the surface
            // was kept, since surfaceCreated will not run again.
            if (mCamera == null && mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
                    && mSurfaceView.getHolder().getSurface().isValid()) {
                mCamera = Camera.open(1);
                Camera.Parameters cameraParam = mCamera.getParameters();
                Camera.Size bestPreviewSize = getBestPreviewSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                mCamera.setDisplayOrientation(setCameraDisplayOrientation(VcaTakePhotoActivity.this, 1));
                mCamera.setParameters(cameraParam);
                try {
                    mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Resumes the preview both for a camera reopened above and for one still held when
            // onPause was not reached.
            if (mCamera != null) {
                mCamera.startPreview();
            }
        }

        // Both times are in whole seconds. For example, a pause at t=1000 and a resume at t=4600
        // give a difference of 3600, which redirects. A resume at t=4599 only clears mPausedTime.
        long currTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            long timeDiff = currTime - mPausedTime;

            // after an hour in the background, go back to the index screen
            if (timeDiff >= 3600) {
                Intent intent = new Intent(VcaTakePhotoActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing in onPause frees the camera for other apps. onResume or surfaceCreated must
        // open it again.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }

        // Recorded on every pause, so each resume measures only the latest stay in the background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Created once and then shown and hidden by showProgressDialog. The view is attached with zero
     * spacing, and the keyboard is kept hidden.
     */
    private void setProgressDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = dialogBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0,0,0,0);
        // Taps outside the dialog do not dismiss it while an upload is in progress.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow){
        // The dialog is created once the permission is held, in onCreate or after a runtime
        // grant. Before that it is null and this call does nothing.
        if(mProgressDialog != null){
            if(isShow){
                mProgressDialog.show();

                // Applied after show() on each display, giving a transparent background with the
                // activity dimmed behind it.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else{
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Runs one upload per captured bitmap. onPreExecute and onPostExecute run on the UI thread to
     * show and hide the progress dialog around doInBackground.
     */
    class uploadFaceTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // Only the first bitmap is used. The capture click always passes exactly one.
            Bitmap bitmap = params[0];

            // The JSON field "res" picks the outcome: -1 means the photo has too few features, 1
            // means success with an "imageid", and any other value or a parse error means failure.
            // Every non-success path restarts the preview.
            mTestAPI.newFace(mUid, mCid, mSN, bitmap, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    try {
                        JSONObject res = new JSONObject(result);
                        int ret = res.getInt("res");
                        if (ret == -1) {
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_FEATURE_NOT_ENOUGH));

                            if (havePermission && (mCamera != null)) {
                                mCamera.startPreview();
                            }
                        } else if (ret == 1) {
                            // Clears the static photoIsEmpty flag on SetVcaEditActivity before
                            // this activity finishes.
                            SetVcaEditActivity.photoIsEmpty = false;

                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_UPLOAD_SUCCESS));
                            String imageid = res.getString("imageid");

                            // The caller receives "status" (always 1 here) and "imageid" with
                            // RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("status", ret);
                            intent.putExtra("imageid", imageid);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                            if (havePermission && (mCamera != null)) {
                                mCamera.startPreview();
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
                        if (havePermission && (mCamera != null)) {
                            mCamera.startPreview();
                        }
                    }
                }

                @Override
                public void onFail() {
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));

                    if (havePermission && (mCamera != null)) {
                        mCamera.startPreview();
                    }
                }
            });

            // Returns as soon as newFace returns, so onPostExecute hides the progress dialog at
            // that point, whatever the callbacks later report.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the dialog shown in onPreExecute. The null result is not used.
            showProgressDialog(false);
        }
    }
}
