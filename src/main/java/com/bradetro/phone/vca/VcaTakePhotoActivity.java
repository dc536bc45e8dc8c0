/*
 * Runs a photo-capture screen that shows a live camera preview, takes one picture, rotates and
 * mirrors it to match the sensor, and uploads it as a new face for the device given by the uid,
 * cid and sn extras. Capture starts only after the camera permission is granted, through either
 * onCreate or onRequestPermissionsResult. That path builds the progress dialog and then the views
 * and surface callbacks, which open, size and start the camera. The upload runs in uploadFaceTask
 * and reports back through mHandler, whose message codes pick a success toast, a too-few-features
 * dialog or a failure toast. The camera object is shared by the surface callbacks, onPause,
 * onResume and the upload callbacks, each checking it for null.
 */
package com.bradetro.phone.vca;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.SetVcaEditActivity;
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
	 * Request code matched in onRequestPermissionsResult to recognise the camera permission reply.
	 */
	private final static int MY_CAMERA_REQUEST_CODE = 100;
	private TestAPI mTestAPI = new TestAPI();
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private ConstraintLayout mBtnCapture;
	private TextView mTitle;
	/**
	 * Set only once the camera permission is granted, and checked before any preview is restarted.
	 */
	private boolean havePermission = false;
	private CardView mCardView;
	private String mUid, mCid, mSN;
	private AlertDialog mProgressDialog;

	static final int SHOW_UPLOAD_SUCCESS = 1;
	static final int SHOW_FEATURE_NOT_ENOUGH = 2;
	static final int SHOW_FAIL_TOAST = 3;

	/**
	 * Built with no Looper argument while the activity is constructed, so it is bound to the main
	 * thread's looper. Upload callbacks therefore post here to show toasts and dialogs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case SHOW_UPLOAD_SUCCESS:
					// On success the server is also sent a setVcaCommunicate request for this uid
					// and cid. A 401 status in either callback wipes the stored login and returns
					// to the login screen.
					mTestAPI.setVcaCommunicate(mUid, mCid, "17",
						"enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
							@Override
							public void onComplete(JSONObject jsonObject) {
								// https_code is read from a static field of HttpClientManager, so
								// it holds the status of the last request that class recorded.
								if (HttpClientManager.https_code == 401) {
									SharedPreferences.Editor mPreferences = getSharedPreferences("Logout", MODE_PRIVATE).edit();
									mPreferences.putBoolean("logout", true);
									mPreferences.remove("account");
									mPreferences.remove("password");
									mPreferences.remove("hash");
									mPreferences.remove("hash_fcm");
									mPreferences.apply();
									LoginSharedPreferences.init(VcaTakePhotoActivity.this);
									LoginSharedPreferences.editString("account", "");
									LoginSharedPreferences.editString("password", "");
									LoginSharedPreferences.editString("hash", "");
									LoginSharedPreferences.editString("hash_fcm", "");

									// Resetting the loading time to 0 and clearing the shown list
									// make the device list reload once the user logs in again.
									gAppDataMgr.setMyBradeTroListLoagingTime(0);
									gAppDataMgr.getMyBradeTroList_Show().clear();
									Intent intent = new Intent(VcaTakePhotoActivity.this, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("RESULT_CODE_RELOGIN", true);
									startActivity(intent);
									MyBradeTroGlobalVariable.closeActivity();
								}
							}

							@Override
							public void onFail() {
								if (HttpClientManager.https_code == 401) {
									SharedPreferences.Editor mPreferences = getSharedPreferences("Logout", MODE_PRIVATE).edit();
									mPreferences.putBoolean("logout", true);
									mPreferences.remove("account");
									mPreferences.remove("password");
									mPreferences.remove("hash");
									mPreferences.remove("hash_fcm");
									mPreferences.apply();
									LoginSharedPreferences.init(VcaTakePhotoActivity.this);
									LoginSharedPreferences.editString("account", "");
									LoginSharedPreferences.editString("password", "");
									LoginSharedPreferences.editString("hash", "");
									LoginSharedPreferences.editString("hash_fcm", "");

									gAppDataMgr.setMyBradeTroListLoagingTime(0);
									gAppDataMgr.getMyBradeTroList_Show().clear();
									Intent intent = new Intent(VcaTakePhotoActivity.this, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("RESULT_CODE_RELOGIN", true);
									startActivity(intent);
									MyBradeTroGlobalVariable.closeActivity();
								}
							}
						});
					// Shown as soon as the message arrives, without waiting for the
					// setVcaCommunicate callback.
					Toast.makeText(VcaTakePhotoActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Success), Toast.LENGTH_LONG).show();
					break;
				case SHOW_FEATURE_NOT_ENOUGH:
					AlertDialog.Builder builder = new AlertDialog.Builder(VcaTakePhotoActivity.this);
					View view = getLayoutInflater().inflate(R.layout.dialog_photo_feature_not_enough, null);
					builder.setView(view);
					AlertDialog dialog = builder.create();
					Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();

					break;
				case SHOW_FAIL_TOAST:
					Toast.makeText(VcaTakePhotoActivity.this, getString(R.string.Settings_Set_Video_Ai_Edit_Upload_Photo_Faild), Toast.LENGTH_SHORT).show();
					break;
			}
			// Returning false lets Handler also run its own handleMessage, which is not overridden
			// here.
			return false;
		}
	});

	MyBradeTroGlobalVariable gAppDataMgr;

	/**
	 * Time of the last onPause, in epoch seconds, or 0 when there is no pending pause to check.
	 */
	private long mPausedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

		// With no extras the three ids stay null and are passed as null to the upload.
		Bundle bdle = getIntent().getExtras();
		if (bdle != null) {
			mUid = bdle.getString("uid");
			mCid = bdle.getString("cid");
			mSN = bdle.getString("sn");
		}

		if (ContextCompat.checkSelfPermission(this,
			Manifest.permission.CAMERA)
			!= PackageManager.PERMISSION_GRANTED) {
			// The runtime request is made only on API 23 and above. The UI is built later in
			// onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
			}
		} else {
			havePermission = true;
			setProgressDialog();
			initUiAndCamera();
		}
	}

	private void initUiAndCamera() {
		setContentView(R.layout.activity_vca_take_photo);
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setText(getString(R.string.Settings_Set_Video_Ai_Edit_Face_Take_Photo));
		mCardView = findViewById(R.id.cardView);
		// Runs before every draw and sets the corner radius to half the measured width, so a
		// square card is drawn as a circle. Returning true lets the draw go ahead.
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
				// The camera is opened only here and in onResume. surfaceChanged assumes this has
				// already run.
				mCamera = Camera.open(1);
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
				Camera.Parameters parameters = mCamera.getParameters();
				List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
				// Picks the supported preview size whose aspect ratio is closest to the surface's.
				Camera.Size previewSizes = getBestPreviewSize(width, height);
				parameters.setPreviewSize(previewSizes.width, previewSizes.height);
				// Takes the first supported picture size whose width is 640 to 1920 and height is
				// 360 to 1080. For example, from [4032x3024, 1920x1080, 1280x720] it picks
				// 1920x1080. If none fits, the picture size in the parameters is left unchanged.
				for (int j = 0; j < pictureSizes.size(); j++) {
					if (pictureSizes.get(j).width >= 640 && pictureSizes.get(j).width <= 1920 &&
						pictureSizes.get(j).height >= 360 && pictureSizes.get(j).height <= 1080) {
						parameters.setPictureSize(pictureSizes.get(j).width, pictureSizes.get(j).height);
						break;
					}
				}
				int orientation = setCameraDisplayOrientation(VcaTakePhotoActivity.this, Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera);
				mCamera.setDisplayOrientation(orientation);
				// Parameters are applied before the preview display is attached and started.
				mCamera.setParameters(parameters);
				try {
					mCamera.setPreviewDisplay(mSurfaceView.getHolder());//通過SurfaceView顯示取景畫面
					mCamera.startPreview();//開始預覽
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				// Stops and releases the camera, then clears the field so onResume and the upload
				// callbacks see that no camera is open.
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
					// The raw and shutter callbacks are null, so only the JPEG callback runs.
					// takePicture throws a RuntimeException if the camera is not ready, and that
					// is only printed here.
					mCamera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] bytes, Camera camera) {
							// Decodes the JPEG, rotates and mirrors it, passes it through
							// resizeBitmap, which returns the same bitmap, and starts the upload.
							Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							Bitmap rotateBitmap = setTakePictureOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, bitmap);
							Bitmap finalBitmap = resizeBitmap(rotateBitmap);
							new uploadFaceTask().execute(finalBitmap);
						}
					});
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rotates by angle and then, for a front-facing camera, flips horizontally so the image
	 * matches the mirrored preview. For example, a 1920x1080 bitmap rotated by 270 comes out
	 * 1080x1920 and mirrored.
	 */
	private Bitmap rotatingImageView(int camFacing, int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		if (camFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			matrix.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The id passed in is used both as the camera index for getCameraInfo and as the facing value
	 * for rotatingImageView.
	 */
	public Bitmap setTakePictureOrientation(int id, Bitmap bitmap) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		return rotatingImageView(id, info.orientation, bitmap);
	}

	/**
	 * Compares long-side to short-side ratios, so orientation does not matter. For a 1080x1920
	 * surface (ratio about 1.778), 1280x720 has delta 0 and beats 640x480 with delta about 0.444.
	 * Ties keep the earlier size. With an empty list it returns null.
	 */
	private Camera.Size getBestPreviewSize(int width, int height) {
		Camera.Size bestSize = null;
		Camera.Parameters parameters = mCamera.getParameters();
		float previewRatio = (float) Math.max(width, height) / Math.min(width, height);
		float deltaRatioMin = -1;
		for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
			float deltaRatio = Math.abs((float) Math.max(s.width, s.height) / Math.min(s.width, s.height) - previewRatio);
			// A negative minimum marks the first size, which becomes the starting best.
			if (deltaRatioMin < 0) {
				deltaRatioMin = deltaRatio;
				bestSize = s;
			}
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				bestSize = s;
			}
		}
		return bestSize;
	}

	/**
	 * 計算Camera 畫面應旋轉的角度
	 */
	public static int setCameraDisplayOrientation(Activity activity, int cameraid, Camera camera) {
		android.hardware.Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraid, camInfo);    //取得攝影機資訊
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		//計算欲顯示的角度
		if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front-camera result, mirrored. For example, a sensor orientation of 270 with a
			// display rotation of 90 gives (360 - 360 % 360) % 360 = 0.
			return (360 - (camInfo.orientation + degrees) % 360) % 360;
		}
		// Back-camera result. For example, a sensor orientation of 90 with rotation 0 gives 90.
		// Adding 360 keeps the value non-negative before the modulo.
		return (camInfo.orientation - degrees + 360) % 360;
	}

	/**
	 * Logs the bitmap's height and width and returns the same bitmap object.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Log.d(TAG, "imageHeight:" + height);
		Log.d(TAG, "imageWidth:" + width);
		return bitmap;
	}

	//處理相機權限請求結果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_CAMERA_REQUEST_CODE:
				// An empty result array, which happens when the request is interrupted, is treated
				// as a denial and closes the screen.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					havePermission = true;
					setProgressDialog();
					initUiAndCamera();
				} else {
					finish();
				}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (havePermission) {
			// onPause nulls mCamera, so the camera is reopened here when the surface was kept,
			// since surfaceCreated will not run again.
			if (mCamera == null && mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
				&& mSurfaceView.getHolder().getSurface().isValid()) {
				mCamera = Camera.open(1);
				Camera.Parameters parameters = mCamera.getParameters();
				Camera.Size previewSizes = getBestPreviewSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
				parameters.setPreviewSize(previewSizes.width, previewSizes.height);
				mCamera.setDisplayOrientation(setCameraDisplayOrientation(this, Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera));
				mCamera.setParameters(parameters);
				try {
					mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mCamera != null) {
				mCamera.startPreview();
			}
		}

		// If at least 3600 seconds have passed since the last pause, the user is sent back to
		// IndexActivity and this screen finishes. For example, a pause at 1000 and a resume at
		// 4600 gives 3600, which triggers it. Otherwise the mark is cleared.
		long currentTimeSecond = Calendar.getInstance().getTimeInMillis() / 1000;
		if (mPausedTime > 0) {
			if (currentTimeSecond - mPausedTime >= 60 * 60) {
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
	public void onPause() {
		super.onPause();
		if (mCamera != null) {
			// Releases without clearing the surface, so onResume must reopen the camera itself
			// when the surface survives.
			mCamera.release();
			mCamera = null;
		}
		//紀錄離開時間
		mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
	}

	/**
	 * Shows the progress dialog, passes the bitmap to newFace, and hides the dialog once
	 * doInBackground returns. The server's "res" field chooses the outcome: 1 for success, -1 for
	 * too few features, and anything else for failure.
	 */
	class uploadFaceTask extends AsyncTask<Bitmap, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			Bitmap bitmap = params[0];
			mTestAPI.newFace(mUid, mCid, mSN, bitmap, new TestAPI.TestAPICallback<String>() {
				@Override
				public void onComplete(String result) {
					try {
						JSONObject object = new JSONObject(result);
						int status = object.getInt("res");
						switch (status) {
							case 1:
								// Marks on SetVcaEditActivity that a photo now exists. The
								// returned imageid and status go back to the caller through
								// setResult before finish.
								SetVcaEditActivity.photoIsEmpty = false;
								mHandler.sendMessage(mHandler.obtainMessage(SHOW_UPLOAD_SUCCESS));
								String imageid = object.getString("imageid");
								Intent returnIntent = new Intent();
								returnIntent.putExtra("status", status);
								returnIntent.putExtra("imageid", imageid);
								setResult(Activity.RESULT_OK, returnIntent);
								finish();
								break;

							case -1:
								mHandler.sendMessage(mHandler.obtainMessage(SHOW_FEATURE_NOT_ENOUGH));
								if (havePermission) {
									if (mCamera != null) {
										// The preview stops after takePicture, so it is restarted
										// to let the user try again.
										mCamera.startPreview();
									}
								}
								break;

							default:
								mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
								if (havePermission) {
									if (mCamera != null) {
										mCamera.startPreview();
									}
								}
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON, or has no integer "res", is treated like
						// any other failure.
						mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
						if (havePermission && mCamera != null) {
							mCamera.startPreview();
						}
					}
				}

				@Override
				public void onFail() {
					mHandler.sendMessage(mHandler.obtainMessage(SHOW_FAIL_TOAST));
					if (havePermission) {
						if (mCamera != null) {
							mCamera.startPreview();
						}
					}
				}
			});
			// The String result is always null, and onPostExecute ignores it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			showProgressDialog(false);
		}


	}

	/**
	 * Called only after the permission is granted, before the UI is built. Until then
	 * mProgressDialog stays null and showProgressDialog does nothing.
	 */
	private void setProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.progress_dialog, null);

		mProgressDialog = builder.create();
		// The window is taken right after create, before the dialog is first shown.
		mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mProgressDialog.setView(dialogView, 0, 0, 0, 0);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void showProgressDialog(boolean show) {
		if (mProgressDialog == null)
			return;

		if (show) {
			mProgressDialog.show();
			// The transparent background and dimming are applied after show, once the dialog's
			// window has been set up.
			mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mProgressDialog.dismiss();
		}
	}
}
