/*
 * Streams the phone's camera as a network camera: the fragment opens the camera on its own thread,
 * feeds each NV21 preview frame to an UploadStream encoder, and answers settings pushed back from
 * the upload library. Streaming starts in onResume, in startWakeupProcess, or after permissions
 * are granted, and stops in onPause. startStream and stopStream are kept paired by mStreaming.
 * Each start creates a fresh camera thread that first joins the thread the last stop left in
 * mClosingThread, so a new camera and stream are opened only after the old ones are released.
 * Camera work goes through mCameraHandler, and UI changes are posted to mMainHandler.
 */
package com.bradetro.phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.mobile_stream.UploadStream;
import com.bradetro.shared.upload.UploadStreamNative;
import com.bradetro.shared.web.TestAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The phone working as a camera ("mobile camera"), shown by MobileStreamActivity. The phone's
 * camera preview is encoded and sent by UploadStream under the camera's uid, sn, token and host;
 * snapshot requests, remote camera switches, speaker volume and motion detection settings come
 * back from the upload library. The user can switch between the back and front camera, which is
 * saved to the server with TestAPI.updateMobileCam.
 * Arguments (intent extras): phone_name, uid, phone_sn, phone_cid, phone_host, phone_token,
 * phone_camid_sel (0 back, 1 front), remote_wake. When started by a remote wake-up
 * (remote_wake 1) the stream waits for startWakeupProcess, which brings the camera's details
 * once the activity has logged in again.
 */
public class MobileStreamFragment extends Fragment implements SurfaceHolder.Callback {
    private final String TAG = "MobileStreamFragment";

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int FRAME_RATE = 15;
    /**
     * Passed to UploadStream.init as the bit rate, 524288.
     */
    private static final int BIT_RATE = 512 * 1024;

    /**
     * Filled by readArguments from the fragment arguments or, after a remote wake-up, from
     * startWakeupProcess; missing strings become empty.
     */
    private String mName, mUid, mSn, mCid, mHost, mToken;
    private int mCameraIdSel;
    /**
     * True while a remote wake-up has not yet delivered the camera's details; onResume then skips
     * startStream.
     */
    private boolean mWaitWakeup;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private TextView mTextName, mTextStatus;

    private HandlerThread mCameraThread;
    /**
     * The camera thread handed over by the last stopStream; the next startStream joins it before
     * opening the camera.
     */
    private HandlerThread mClosingThread;
    /**
     * Non-null only between startStream and stopStream, which is how switchCamera and
     * surfaceCreated tell whether a camera thread exists.
     */
    private Handler mCameraHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    /**
     * Fixed by the first camera opened and never reset, so every later camera and encoder in this
     * fragment use the same size.
     */
    private int mWidth, mHeight;
    private UploadStream mUploadStream;
    /**
     * Guards against starting twice (onResume plus a permission result) and against stopping a
     * stream that never started.
     */
    private boolean mStreaming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        readArguments(args);
        mWaitWakeup = args != null && args.getInt("remote_wake", 0) == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_fragment_mobile_stream, container, false);
        mSurfaceView = view.findViewById(R.id.surface_mobile_preview);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mTextName = view.findViewById(R.id.text_mobile_name);
        mTextStatus = view.findViewById(R.id.text_mobile_status);
        mTextName.setText(mName);
        mTextStatus.setText(mWaitWakeup ? R.string.Mobile_Stream_Status_Waking : R.string.Mobile_Stream_Status_Connecting);

        view.findViewById(R.id.btn_mobile_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchCamera sets mCameraIdSel at once, so the server update below already sends
                // the new choice.
                switchCamera(mCameraIdSel == 0 ? 1 : 0);
                new TestAPI().updateMobileCam(mUid, mCid, String.valueOf(mCameraIdSel), new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        DBLog.d(TAG, "updateMobileCam " + result);
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "updateMobileCam failed");
                    }
                });
            }
        });
        view.findViewById(R.id.btn_mobile_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // While waiting for a wake-up, startWakeupProcess starts the stream instead.
        if (!mWaitWakeup) {
            startStream();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Releases the camera whenever the fragment leaves the foreground; onResume opens it
        // again.
        stopStream();
    }

    /**
     * Called by MobileStreamActivity once a remote wake-up has logged in and registered the
     * camera: takes the camera's details and starts streaming.
     */
    public void startWakeupProcess(Bundle extras) {
        readArguments(extras);
        mWaitWakeup = false;
        // The view exists by now, since the activity calls this after the fragment is shown; the
        // status text is set by startStream.
        mTextName.setText(mName);
        startStream();
    }

    private void readArguments(Bundle args) {
        if (args == null) return;
        mName = args.getString("phone_name", "");
        mUid = args.getString("uid", "");
        mSn = args.getString("phone_sn", "");
        mCid = args.getString("phone_cid", "");
        mHost = args.getString("phone_host", "");
        mToken = args.getString("phone_token", "");
        mCameraIdSel = args.getInt("phone_camid_sel", 0);
    }

    private boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Checks both permissions again, because denying one of the two still leaves the
            // stream unable to start.
            if (hasPermissions()) {
                startStream();
            } else {
                mTextStatus.setText(R.string.Mobile_Stream_Status_No_Permission);
            }
        }
    }

    private void startStream() {
        // A second call while already streaming would create a second camera thread and encoder.
        if (mStreaming) return;
        if (!hasPermissions()) {
            // The request goes back through onRequestPermissionsResult, which calls this method
            // again.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
            return;
        }
        // Set only after the permission check, so a pending request does not count as streaming
        // and stopStream does nothing meanwhile.
        mStreaming = true;
        mTextStatus.setText(R.string.Mobile_Stream_Status_Connecting);

        UploadStream.SetUploadStreamCallbackListener(new UploadStream.OnUploadStreamCallbackListener() {
            @Override
            public void InitCallback(final int errno) {
                // 1 is started, -1 already running; 0 is a failure.
                showStatus(errno != 0 ? R.string.Mobile_Stream_Status_Streaming : R.string.Mobile_Stream_Status_Failed);
            }

            @Override
            public void UnInitCallback(final int errno) {
                // 2 means there was no usable network.
                showStatus(errno == 2 ? R.string.Mobile_Stream_Status_No_Network : R.string.Mobile_Stream_Status_Stopped);
            }

            @Override
            public void MotionCallback(boolean isDetected) {
                if (isDetected) {
                    // Reports the detected motion back through the native upload library.
                    UploadStreamNative.setMotionEvent();
                }
            }
        });
        UploadStreamNative.setCameraCallbackListener(new UploadStreamNative.OnCameraCallbackListener() {
            @Override
            public void cameraIdSelCallback(final int cam_id) {
                // switchCamera reads mCameraHandler, which is only assigned and cleared on the
                // main thread, so the call is moved there.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchCamera(cam_id);
                    }
                });
            }
        });
        UploadStreamNative.setAudioCallbackListener(new UploadStreamNative.OnAudioCallbackListener() {
            @Override
            public void audioSpeakerCallback(int speaker_vol) {
                // Remote speaker volume goes to the active stream; ignored when no stream exists.
                if (mUploadStream != null) mUploadStream.setVolume(speaker_vol);
            }

            @Override
            public void audioMicCallback(int mic_vol) {
            }
        });
        UploadStreamNative.setMotionCallbackListener(new UploadStreamNative.OnMotionCallbackListener() {
            @Override
            public void motionAlertCallback(int value) {
                if (mUploadStream == null) return;
                // 1 turns motion detection on, anything else off.
                if (value == 1) {
                    mUploadStream.setMotionStartFlag();
                    mUploadStream.startSamplesTimer();
                    mUploadStream.startMotionTask();
                } else {
                    mUploadStream.stopTimerTask();
                }
            }

            @Override
            public void motionSenCallback(int value) {
                if (mUploadStream != null) mUploadStream.setMotionSen(value);
            }

            @Override
            public void motionThresCallback(int value) {
                if (mUploadStream != null) mUploadStream.setMotionThres(value);
            }

            @Override
            public void motionDelayCallback(int value) {
                if (mUploadStream != null) mUploadStream.setMotionDelay(value);
            }
        });

        // The camera and the encoder work on their own thread, where the preview frames arrive.
        final HandlerThread previous = mClosingThread;
        mClosingThread = null;
        mCameraThread = new HandlerThread("MobileCamera");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // Wait until the previous camera thread has released its camera and stream.
                if (previous != null) {
                    try {
                        // quitSafely ends that thread once its close runnable has run, so join
                        // returns after the old camera and UploadStream are released.
                        previous.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                openCamera();
                // openCamera has already shown the no-camera status, so no encoder is created.
                if (mCamera == null) return;
                // Created only after openCamera, because init needs mWidth and mHeight from the
                // chosen preview size.
                mUploadStream = new UploadStream(getContext(), mUid, mSn, mToken, mHost);
                if (!mUploadStream.init(mWidth, mHeight, FRAME_RATE, BIT_RATE)) {
                    showStatus(R.string.Mobile_Stream_Status_Failed);
                }
            }
        });
    }

    private void stopStream() {
        if (!mStreaming) return;
        mStreaming = false;
        // Captured because mCameraThread is cleared below before the posted runnable runs.
        final HandlerThread thread = mCameraThread;
        mClosingThread = thread;
        // Closing runs on the camera thread after any openCamera still queued there, so a camera
        // being opened is still released.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                if (mUploadStream != null) {
                    mUploadStream.stopTimerTask();
                    mUploadStream.close();
                    mUploadStream = null;
                }
                // The thread ends after this runnable; the next startStream joins it through
                // mClosingThread.
                thread.quitSafely();
            }
        });
        mCameraThread = null;
        mCameraHandler = null;
        // Listeners are cleared at once, so library callbacks arriving after the stop are not
        // delivered to this fragment.
        UploadStream.SetUploadStreamCallbackListener(null);
        UploadStreamNative.setCameraCallbackListener(null);
        UploadStreamNative.setAudioCallbackListener(null);
        UploadStreamNative.setMotionCallbackListener(null);
    }

    private void switchCamera(final int cameraIdSel) {
        // Stored even without a camera thread, so the next openCamera starts on the chosen side.
        mCameraIdSel = cameraIdSel;
        if (mCameraHandler == null) return;
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                openCamera();
            }
        });
    }

    /**
     * Runs on the camera thread. Opens the back (0) or front (1) camera at the stream's size and
     * feeds its NV21 frames to the encoder.
     */
    private void openCamera() {
        int facing = (mCameraIdSel == 1) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Falls back to camera 0 when no camera faces the requested way.
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                index = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
            showStatus(R.string.Mobile_Stream_Status_No_Camera);
            return;
        }
        Camera.getCameraInfo(index, info);

        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
        // The encoder is set up once, so a second camera keeps the size of the first.
        if (mWidth == 0) {
            mWidth = size.width;
            mHeight = size.height;
        }
        // Sets the kept size, which may differ from the size chooseSize just picked for this
        // camera.
        params.setPreviewSize(mWidth, mHeight);
        params.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(displayOrientation(info));

        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                sendFrame(data);
                // Returns the buffer to the camera for reuse; without it the two buffers run out
                // and frames stop arriving.
                camera.addCallbackBuffer(data);
            }
        });
        // NV21 uses 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes.
        int bufferSize = mWidth * mHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        // A second buffer lets the camera fill one while sendFrame handles the other.
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        // If the surface is not ready yet, surfaceCreated starts the preview instead.
        if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            startPreview();
        }
    }

    private void startPreview() {
        // Also covers surfaceCreated running before openCamera has succeeded.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before release so no frame arrives for a released camera.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * NV21 is the Y plane followed by interleaved V and U bytes, so U starts one byte after V and
     * both are read every second byte.
     */
    private void sendFrame(byte[] data) {
        // Read once into a local because stopStream sets mUploadStream to null on this thread
        // between frames.
        UploadStream stream = mUploadStream;
        if (stream == null) return;
        // For 640x480, Y covers bytes 0 to 307199 and the interleaved VU data the next 153600
        // bytes.
        int ySize = mWidth * mHeight;
        byte[] y = Arrays.copyOfRange(data, 0, ySize);
        byte[] v = Arrays.copyOfRange(data, ySize, ySize + ySize / 2);
        byte[] u = Arrays.copyOfRange(data, ySize + 1, ySize + ySize / 2 + 1);
        stream.offerEncoder(y, u, v, 2, 2);

        // A snapshot is cut from the same frame, compressed to JPEG at quality 80 over the whole
        // picture.
        if (stream.isSnapshotRequest() == 1) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, mWidth, mHeight, null).compressToJpeg(new Rect(0, 0, mWidth, mHeight), 80, jpeg);
            stream.saveSnapshotImag(jpeg.toByteArray());
        }
    }

    /**
     * Prefers an exact 640x480 preview size.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        for (Camera.Size s : sizes) {
            if (s.width == VIDEO_WIDTH && s.height == VIDEO_HEIGHT) return s;
        }
        // Otherwise the smallest size at least as wide as the stream, or the first one.
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (s.width >= VIDEO_WIDTH && (best == null || s.width < best.width)) best = s;
        }
        return best != null ? best : sizes.get(0);
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        // Converts the screen rotation to degrees; ROTATION_0 keeps 0.
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the turn is reversed: sensor 270 with the screen
            // at 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with the screen at 90 gives (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private void showStatus(final int resId) {
        // Status changes come from the camera thread and library callbacks, so the text is changed
        // on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update while the view is null.
                if (mTextStatus != null) mTextStatus.setText(resId);
            }
        });
    }

    // SurfaceHolder.Callback: the preview starts once the surface exists.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Posted to the camera thread so it runs after any openCamera already queued there and
        // never on a released camera.
        if (mCameraHandler != null) {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
