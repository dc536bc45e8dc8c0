/*
 * Scans or accepts a typed serial number and polls a pairing check with it every 3 seconds on a
 * java.util.Timer thread until a reply decides the next step. Replies are turned into mHandler
 * messages, which hide the progress dialog, show the incorrect-serial dialog or ask the activity
 * to switch fragments. onStart requests the camera permission or, once it is held, adds a new
 * scanner view, which onResume starts and onStop removes. onPause, onStop and onDestroy each stop
 * the camera, cancel the timer and clear queued messages, so no step from a stopped fragment
 * reaches the screen.
 */
package com.bradetro.pad.addcamera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.bradetro.R;
import com.bradetro.pad.guide_permission.PadGuidePermissionCameraActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Timer;
import java.util.TimerTask;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment32 extends Fragment {
    private String TAG = "AddCameraFragment32";
    /**
     * Message codes for mHandler; the SHOW_ codes carry the fragment number passed to setFragment.
     */
    private final static int SHOW_SN_INCORRECT_DIALOG = 0;
    private final static int DISMISS_LOADING = 1;
    private final static int SHOW_28 = 2;
    private final static int SHOW_33 = 3;
    private final static int SHOW_17 = 4;
    private final static int SHOW_46 = 5;
    private final static int MY_CAMERA_REQUEST_CODE = 100;
    private View mView;
    private Button mBtnNext;
    private EditText mEditTextSn;
    private TextView mTextInfo;
    private MyBradeTroGlobalVariable gData;
    private String mUid;
    private TestAPI mTestAPI;
    private ZXingScannerView mScannerView;
    private boolean havePermission = false;
    /**
     * Counts "not ready" replies in the non-SOLO_PRO branch; 10 marks that a reply has already
     * moved the flow on.
     */
    private int requestCount = 0;
    private Timer mTimer;
    private int mCamModel;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; UI work from the timer and request callbacks is routed through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SN_INCORRECT_DIALOG:
                    Log.d(TAG,"SHOW_SN_INCORRECT_DIALOG");
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);

                    // Polling was stopped when this reply came in.
                    final AlertDialog dialog0 = new AlertDialog.Builder(getActivity()).create();
                    dialog0.setMessage(getString(R.string.add_cam32_solopro_page04_text));
                    dialog0.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result handler is passed again so the next scan is delivered and
                            // can start a new poll.
                            mScannerView.resumeCameraPreview(mResultHandler);
                            // Cancels without purge in case a timer was started between the -3
                            // reply and this tap.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            dialog0.dismiss();
                        }
                    });
                    dialog0.show();
                    break;
                case DISMISS_LOADING:
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                    break;
                case SHOW_28:
                    ((AddCameraInterface) getActivity()).setFragment(28);
                    break;
                case SHOW_33:
                    ((AddCameraInterface) getActivity()).setFragment(33);
                    break;
                case SHOW_17:
                    ((AddCameraInterface) getActivity()).setFragment(17);
                    break;
                case SHOW_46:
                    ((AddCameraInterface) getActivity()).setFragment(46);
                    break;

            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_32, container, false);

        mBtnNext = (Button) mView.findViewById(R.id.btnNext);
        mEditTextSn = (EditText) mView.findViewById(R.id.editTextSn);
        mTextInfo = (TextView) mView.findViewById(R.id.tvInfo);
        // A typed serial uses the same polling path as a scan: stopTimer first so only one timer
        // polls, a first check at once, then one every 3000 ms.
        mBtnNext.setOnClickListener((v) -> {
            ((AddCameraActivity) getActivity()).showProgressDialog(true);
            stopTimer();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The field is read on each tick, so an edit made while polling changes later
                    // requests.
                    checkSNIsValid(mEditTextSn.getText().toString());
                }
            }, 0, 3000);
        });

        mTestAPI = new TestAPI();
        // Cached once here for checkSNIsValid, which runs on the timer thread.
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();

        initView();

        return mView;
    }

    private void initView(){
        int camModel = ((AddCameraInterface) getActivity()).getCamModule();

        // Models outside both lists keep the text from the layout.
        if (camModel == AddCameraActivity.BRADETRO_BC1
                || camModel == AddCameraActivity.BRADETRO_BCW1
                || camModel == AddCameraActivity.BRADETRO_TC1
                || camModel == AddCameraActivity.BRADETRO_BC1_P
                || camModel == AddCameraActivity.BRADETRO_TC1_P
                || camModel == AddCameraActivity.BRADETRO_MIBO
                || camModel == AddCameraActivity.BRADETRO_EvaPro
                || camModel == AddCameraActivity.BRADETRO_PT1
                || camModel == AddCameraActivity.BRADETRO_PT2
                || camModel == AddCameraActivity.BRADETRO_MD1
                || camModel == AddCameraActivity.BRADETRO_MBC1) {
            mTextInfo.setText(R.string.Add_scan_QR_content_bullet);
        } else if (camModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
            mTextInfo.setText(R.string.add_cam32_solopro_page02_text);
        }
    }

    private void initUiAndCamera() {
        //set content view to camera preview BEFORE camera is started
        ViewGroup contentFrame = (ViewGroup) mView.findViewById(R.id.content_frame);
        // Anonymous subclass so the scanner draws CustomViewFinderView instead of its default
        // finder.
        mScannerView = new ZXingScannerView(getActivity()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        contentFrame.addView(mScannerView);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Without the permission the scanner is only built later, in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission (getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            }
        } else {
            havePermission = true;
            initUiAndCamera();
        }

        // Set after the permission request is sent; its result arrives after onStart returns, so
        // gData is ready when the denial path uses it.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mUid = gData.getMyUid();

    }

    @Override
    public void onResume() {
        super.onResume();
        // havePermission is set together with initUiAndCamera, so mScannerView exists when it is
        // true.
        if(havePermission) {
            mScannerView.setResultHandler(mResultHandler);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mScannerView != null) {
            mScannerView.stopCamera();
        }

        // Stops polling and drops queued messages, so no fragment switch or dialog queued before
        // the pause fires after it; a reply still on its way is dropped by its callback once the
        // fragment is detached. stopTimer is idempotent, so repeating this in onStop and onDestroy
        // is harmless.
        stopTimer();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mScannerView != null) {
            mScannerView.stopCamera();
            // onStart adds a new scanner view each time, so this one leaves the frame.
            ((ViewGroup) mView.findViewById(R.id.content_frame)).removeView(mScannerView);
        }

        stopTimer();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mScannerView != null) {
            mScannerView.stopCamera();
        }

        stopTimer();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void checkSNIsValid(String sn) {
        // This branch has no retry limit: it polls until a response arrives. -3 stops it with the
        // incorrect-serial dialog; any other response stores the value as the base station serial
        // number and moves to fragment 46, and a failed request does the same.
        if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
            // Both callbacks return early once the fragment is detached, since getActivity is then
            // null.
            mTestAPI.checkSoloProPair(mUid, sn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        if (json.getInt("res") == -3) { // sn incorrect
                            stopTimer();
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_SN_INCORRECT_DIALOG));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                            requestCount=10;
                            stopTimer();
                            ((AddCameraInterface) getActivity()).setBaseStationSn(sn);
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_46));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    if (getActivity() == null) {
                        return;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                    requestCount=10;
                    stopTimer();
                    ((AddCameraInterface) getActivity()).setBaseStationSn(sn);
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_46));
                }
            });
        } else {
            // Each tick sends one request while fewer than five "not ready" replies have come
            // back; for example, five replies of 0 raise the count from 0 to 5, and the next tick
            // hides the loading dialog, stops polling and shows fragment 28.
            if (requestCount < 5) {
                mTestAPI.checkSoloProPair(mUid, sn, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject json) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // 1 stores the serial and moves to fragment 17 without stopping the
                            // timer; the count of 10 makes the next tick take the else branch
                            // below, which stops it and skips fragment 28.
                            if (json.getInt("res") == 1) {
                                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                                requestCount = 10;
                                ((AddCameraInterface) getActivity()).setSn(sn);
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_17));
                            } else if (json.getInt("res") == 0) { // not ready yet, poll again
                                requestCount++;
                            } else if (json.getInt("res") == -3) { // sn incorrect
                                stopTimer();
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_SN_INCORRECT_DIALOG));
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                                requestCount = 10;
                                stopTimer();
                                ((AddCameraInterface) getActivity()).setSn(sn);
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_33));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed request is handled like an unknown result code and leads to
                        // fragment 33.
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                        requestCount = 10;
                        stopTimer();
                        ((AddCameraInterface) getActivity()).setSn(sn);
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_33));
                    }
                });
            } else {
                // Reached after five "not ready" replies or once a reply has set the count to 10.
                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                stopTimer();
                // 10 means fragment 17 was already requested, so fragment 28 is shown only after
                // the retries run out.
                if (requestCount != 10) {
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_28));
                }
            }
        }
    }

    /**
     * Called by the scanner with a decoded code; the scanned text is also shown in the edit field.
     */
    private ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {

            mEditTextSn.setText(rawResult.getText());
            ((AddCameraActivity) getActivity()).showProgressDialog(true);

            // poll the scanned serial number every 3 seconds
            stopTimer();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Polls with the text captured from this scan, not with the field, so later
                    // edits don't change these requests.
                    checkSNIsValid(rawResult.getText());
                }
            }, 0, 3000);


        }
    };

    /**
     * Finder view that keeps the library's framing rectangle but draws nothing over the preview.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        public final Paint paint = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
        }

        /**
         * Two-argument constructor so the view can also be inflated from XML.
         */
        public CustomViewFinderView(Context context, AttributeSet attrs){
            super(context, attrs);
        }

        @Override
        public Rect getFramingRect() {
            Rect framingRect = super.getFramingRect();
            // Hands out a copy, so callers can't change the rectangle held by the superclass.
            return new Rect(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
        }

        @Override
        public void onDraw(Canvas canvas) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_CAMERA_REQUEST_CODE) {
            // Only the first result is read, because exactly one permission is requested. An
            // interrupted request gives empty arrays and is taken as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                havePermission = true;
                initUiAndCamera();
            } else {
                // On denial the permission guide opens, the denial is recorded in gData and this
                // screen is replaced by fragment 31.
                Intent intent = new Intent();
                intent.setClass(getActivity(), PadGuidePermissionCameraActivity.class);
                startActivity(intent);
                gData.setCameraDenied(true);
                ((AddCameraInterface) getActivity()).setFragment(31);
            }
        }
    }

    /**
     * Safe to call repeatedly or with no timer; cancel doesn't interrupt a run already in
     * progress, so a checkSNIsValid call underway still finishes, purge drops cancelled tasks, and
     * clearing the field lets the next poll start a new timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

}
