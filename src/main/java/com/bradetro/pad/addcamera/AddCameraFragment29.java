/*
 * When next is pressed, asks the server for the user's latest base station and pro camera serials.
 * If both are present, it stores them in the host and moves to step 17. An empty serial,
 * unreadable JSON or a failed request instead sends SHOW_ALERT_DIALOG to mHandler, which hides the
 * progress dialog and shows an alert. mActivity is set on attach and cleared on detach, and both
 * the request callback and the handler check it so they skip their work once the fragment is
 * detached. mUid is loaded in onStart, before the button can be pressed.
 */
package com.bradetro.pad.addcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment29 extends Fragment {
    private String TAG = AddCameraFragment29.class.getSimpleName();
    private View mView;
    private MyBradeTroGlobalVariable gData;
    private String mUid;
    /**
     * The host activity, or null while the fragment is detached; it is the null marker the
     * callbacks test.
     */
    protected FragmentActivity mActivity;
    private Button mBtnNext;
    //dialog
    private static final int SHOW_ALERT_DIALOG = 0;
    private Context mContext;

    /**
     * Bound to the looper of the thread that constructs the fragment. Alert work is routed through
     * it rather than done directly in the request callback.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_ALERT_DIALOG:
                    // Without an activity there is nothing to hide or to host the alert, so the
                    // message is dropped.
                    if (mActivity == null) {
                        break;
                    }
                    ((AddCameraActivity)mActivity).showProgressDialog(false);
                    showAlertDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment29, container, false);

        mBtnNext = (Button) mView.findViewById(R.id.btnNext);
        // The progress dialog is shown before the request. Only the alert path in mHandler hides
        // it.
        mBtnNext.setOnClickListener((View v) -> {
            ((AddCameraActivity)mActivity).showProgressDialog(true);
            TestAPI testAPI = new TestAPI();
            testAPI.getLatestSoloProInfo(mUid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject bsCam) {
                    // The fragment may have been detached while the request was in flight.
                    if (mActivity == null) {
                        return;
                    }
                    try {
                        // Both serials must be non-empty. A missing key throws JSONException
                        // instead, which also shows the alert.
                        if(bsCam.getString("basestation").isEmpty() || bsCam.getString("pro_cam").isEmpty()){
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                        }
                        else{
                            ((AddCameraInterface) mActivity).setBaseStationSn(bsCam.getString("basestation"));
                            ((AddCameraInterface) mActivity).setSn(bsCam.getString("pro_cam"));
                            ((AddCameraInterface)mActivity).setFragment(17);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                    }
                }
                // Network failure is treated like missing serials.
                @Override
                public void onFail() {
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            });
        });

        return mView;
    }

    /**
     * The uid is read here, so the click handler's request uses the uid loaded when the page
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Initial user id
        gData = (MyBradeTroGlobalVariable)mActivity.getApplicationContext();
        mUid = gData.getMyUid();
    }

    private void showAlertDialog(){

        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setMessage(getString(R.string.add_cam29_solopro_page07_text));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Ok), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The cast assumes the host is an AddCameraActivity; any other Activity would throw
     * ClassCastException here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity) context;
        }
    }
    /**
     * Below API M this also goes through onAttachToContext, which sets the same mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }
    protected void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity) context;
        }
    }
    /**
     * Clearing the reference makes pending request callbacks and handler messages skip their work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
