/*
 * Pairs a camera by serial number: the user scans a QR code with a ZXing scanner view or types the
 * number and taps Next, and either way a Timer calls checkSNIsValid at once and then every 3
 * seconds. checkSNIsValid sends the number to TestAPI.checkSoloProPair and, depending on the
 * camera model and the reply code, stores the number in the host activity and posts a message to
 * mHandler. The handler hides the progress dialog, shows a wrong-serial dialog or tells the host
 * to show another fragment. The camera permission is checked in onStart, and the scanner view is
 * built only once it is granted. onPause, onStop and onDestroy stop the camera, the timer and
 * queued messages, and requestCount carries the retry count from one tick to the next.
 */
package com.bradetro.phone.addcamera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.bradetro.phone.guide_permission.GuidePermissionCameraActivity;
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
     * Message codes for mHandler; each SHOW_n code makes the handler call setFragment(n) on the
     * host, while DISMISS_LOADING only hides the progress dialog.
     */
    private final static int SHOW_SN_INCORRECT_DIALOG = 0;
    private final static int DISMISS_LOADING = 1;
    private final static int SHOW_28 = 2;
    private final static int SHOW_33 = 3;
    private final static int SHOW_17 = 4;
    private final static int SHOW_46 = 5;

    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Set once the camera permission is granted; onResume starts the scanner only when it is true,
     * because mScannerView exists only after initUiAndCamera has run.
     */
    private boolean havePermission = false;

    private MyBradeTroGlobalVariable gData;

    private View mView;
    private EditText mEditTextSn;
    private Button mBtnNext;
    private TextView mTextInfo;
    private TestAPI mTestAPI;
    private String mUid;
    private int mCamModel;
    private Timer mTimer;
    private ZXingScannerView mScannerView;

    /**
     * Counts replies of 0 for models other than Solo Pro. It is set to 10 once a check has ended:
     * 10 is at least 5, so the next tick only hides loading and stops the timer, and it is not 5,
     * so fragment 28 is not shown.
     */
    private int requestCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_32, container, false);

        mBtnNext = (Button) mView.findViewById(R.id.btnNext);
        mEditTextSn = (EditText) mView.findViewById(R.id.editTextSn);
        mTextInfo = (TextView) mView.findViewById(R.id.tvInfo);
        // stopTimer runs first so a repeated tap replaces the running poll instead of adding a
        // second one; each tick reads the field again, so the number sent is whatever the field
        // holds at that moment.
        mBtnNext.setOnClickListener((View view) -> {
            ((AddCameraActivity_Phone) getActivity()).showProgressDialog(true);
            stopTimer();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkSNIsValid(mEditTextSn.getText().toString());
                }

            }, 0, 3000);
        });

        mTestAPI = new TestAPI();
        // The model chosen in the host activity picks both the info text in initView and which
        // reply rules checkSNIsValid applies.
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();

        initView();
        return mView;
    }

    private void initView(){
        if(mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO){
            mTextInfo.setText(R.string.add_cam32_solopro_page02_text);
        }else {
            mTextInfo.setText(R.string.Add_scan_QR_content_bullet);
        }
    }

    /**
     * Builds a fresh scanner view and adds it to content_frame, with CustomViewFinderView as its
     * view finder through the createViewFinderView override. Called from onStart when permission
     * is already held, or from onRequestPermissionsResult on grant.
     */
    private void initUiAndCamera() {
        ViewGroup contentFrame = (ViewGroup) mView.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(getActivity()){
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
        // Without camera permission the scanner is not built yet. On Android M and later the
        // runtime request is made and the outcome arrives in onRequestPermissionsResult; below M
        // nothing happens and havePermission stays false, so no scanner starts.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);
            }
        } else {
            havePermission = true;
            initUiAndCamera();
        }


        // The denied branch of onRequestPermissionsResult needs gData; that result arrives only
        // after this method returns, so gData is set by then.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mUid = gData.getMyUid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: the camera restarts each time the fragment returns to the screen,
        // but only when a scanner view exists.
        if (havePermission) {
            mScannerView.setResultHandler(mResultHandler);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        // No more checks go out while the fragment is off screen; the user must tap Next or scan
        // again to start a new poll.
        stopTimer();

        // Dropping queued messages keeps a reply already in from switching fragments or opening a
        // dialog after the fragment has left the screen; a reply still on its way is dropped by its
        // callback once the fragment is detached.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mScannerView != null) {
            mScannerView.stopCamera();
            // onStart adds a new scanner view each time, so this one leaves the frame.
            ((ViewGroup) mView.findViewById(R.id.content_frame)).removeView(mScannerView);
        }

        stopTimer();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onDestroy() {
        // Final cleanup of the camera, any poll timer and queued handler messages, whichever are
        // still present.
        super.onDestroy();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        stopTimer();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called by the scanner with a decoded code. The text is copied into the serial field for
     * display, but the timer polls with rawResult's own text, so later edits to the field do not
     * change what this poll sends. The scanner delivers no further results until
     * resumeCameraPreview is called, which the wrong-serial dialog's OK button does.
     */
    private ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(final Result rawResult) {
            mEditTextSn.setText(rawResult.getText());

            ((AddCameraActivity_Phone) getActivity()).showProgressDialog(true);

            stopTimer();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkSNIsValid(rawResult.getText());
                }

            }, 0, 3000);
        }
    };

    /**
     * Does the UI side of checkSNIsValid; its API callbacks post dialog and fragment changes here.
     * Returning false lets Handler.handleMessage run as well, which does nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SHOW_33:
                    ((AddCameraInterface) getActivity()).setFragment(33);
                    break;
                case SHOW_17:
                    ((AddCameraInterface) getActivity()).setFragment(17);
                    break;
                case SHOW_46:
                    ((AddCameraInterface) getActivity()).setFragment(46);
                    break;
                case SHOW_28:
                    ((AddCameraInterface) getActivity()).setFragment(28);
                    break;
                case DISMISS_LOADING:
                    ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                    break;
                // Wrong serial: hide loading, then show a dialog whose OK button resumes the
                // scanner preview so another code can be scanned, and cancels any timer still set.
                case SHOW_SN_INCORRECT_DIALOG:
                    ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setMessage(getString(R.string.add_cam32_solopro_page04_text));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.Dialog_Btn_OK),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mScannerView.resumeCameraPreview(mResultHandler);
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the Timer thread once per tick. For Solo Pro each tick sends one request: a reply of
     * -3 stops polling and shows the wrong-serial dialog, while any other reply, or a failure,
     * saves mSn as the base-station serial and moves to fragment 46.
     */
    private void checkSNIsValid(final String mSn) {
        if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            mTestAPI.checkSoloProPair(mUid, mSn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    // The fragment may be detached by the time a reply arrives; getActivity() is
                    // then null and the reply is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        if(json.getInt("res") == -3){
                            stopTimer();
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_SN_INCORRECT_DIALOG));
                        } else {

                            mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                            requestCount = 10;
                            stopTimer();
                            ((AddCameraInterface) getActivity()).setBaseStationSn(mSn);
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
                    requestCount = 10;
                    stopTimer();
                    ((AddCameraInterface) getActivity()).setBaseStationSn(mSn);
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_46));
                }
            });
        } else {

            // Other models poll while requestCount is below 5. A reply of 1 saves mSn and shows
            // fragment 17, 0 counts one more try and leaves the timer running, and -3 shows the
            // wrong-serial dialog. Any other code, or a failure, saves mSn and shows fragment 33.
            if (requestCount < 5) {
                mTestAPI.checkSoloProPair(mUid, mSn, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject json) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if (json.getInt("res") == 1) {
                                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                                // A reply of 1 does not stop the timer; the next tick finds
                                // requestCount at 10, takes the branch below, hides loading again
                                // and stops the timer without showing fragment 28.
                                requestCount = 10;
                                ((AddCameraInterface) getActivity()).setSn(mSn);
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_17));
                            } else if (json.getInt("res") == 0) {
                                ++requestCount;
                            } else if (json.getInt("res") == -3) {
                                stopTimer();
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_SN_INCORRECT_DIALOG));
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                                requestCount = 10;
                                stopTimer();
                                ((AddCameraInterface) getActivity()).setSn(mSn);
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
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                        requestCount = 10;
                        stopTimer();
                        ((AddCameraInterface) getActivity()).setSn(mSn);
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_33));
                    }
                });
            } else {
                // Worked case: replies of 0 to the ticks at 0, 3, 6, 9 and 12 seconds bring
                // requestCount to 5. The tick at 15 seconds then lands here, stops polling and,
                // since 5 is not 10, shows fragment 28. This assumes each reply returns before the
                // next tick.
                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_LOADING));
                stopTimer();
                if (requestCount != 10) {
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_28));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only MY_CAMERA_REQUEST_CODE is handled; other request codes pass through with no action.
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                    initUiAndCamera();
                } else {
                    // Permission denied: open the permission guide and switch to fragment 31
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GuidePermissionCameraActivity.class);
                    startActivity(intent);

                    // The denied flag is stored on the application object, so it is kept after
                    // this fragment is replaced.
                    gData.setCameraDenied(true);
                    ((AddCameraInterface) getActivity()).setFragment(31);
                }
                return;
            }
        }
    }

    /**
     * Does nothing when no timer is set; purge removes cancelled tasks from the timer's queue
     * before the reference is dropped.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * A view finder that draws nothing: onDraw is empty, so none of ViewFinderView's own drawing
     * appears over the camera preview.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        public final Paint paint = new Paint();
        private float mLineRate = 0.2f;
        /**
         * 4 dp converted to pixels for the current screen density.
         */
        private float mLineDepth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        private int mLineColor = Color.rgb(0,0,0);

        public CustomViewFinderView(Context context) {
            super(context);
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onDraw(Canvas canvas) {
        }

        @Override
        public Rect getFramingRect() {
            // Returns a new Rect with the same edges, so a caller that edits the result changes
            // only the copy.
            Rect origRect = super.getFramingRect();

            return new Rect(origRect.left, origRect.top, origRect.right, origRect.bottom);
        }
    }

}
