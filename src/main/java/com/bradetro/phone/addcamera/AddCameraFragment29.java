/*
 * Looks up the user's latest base station and camera serials when Next is pressed, showing the
 * host's progress dialog meanwhile. If both values are non-empty, they are passed to the activity
 * and the flow moves to step 17. An empty value, a missing key or a failed request instead posts a
 * message to mHandler, which hides the progress dialog and shows an alert. mActivity is set on
 * attach and cleared on detach, and the request uses the uid read in onStart.
 */
package com.bradetro.phone.addcamera;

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

public class AddCameraFragment29 extends Fragment{
    private View mView;
    private Button mBtnNext;
    private Context mContext;
    protected FragmentActivity mActivity;
    private String mUid;
    /**
     * The only message code mHandler acts on.
     */
    private static final int SHOW_ALERT_DIALOG = 0;
    private String TAG = AddCameraFragment29.class.getSimpleName();
    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; API callbacks
     * reach the dialog code through it on that thread, and it skips the dialog once the fragment
     * is detached.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_ALERT_DIALOG && mActivity != null) {
                ((AddCameraActivity_Phone) mActivity).showProgressDialog(false);
                showAlertDialog();
            }
            return false;
        }
    });
    private MyBradeTroGlobalVariable gData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView  = inflater.inflate(R.layout.phone_add_camera_fragment29,container,false);
        mBtnNext = (Button) mView.findViewById(R.id.btnNext);

        mBtnNext.setOnClickListener(view -> {
            ((AddCameraActivity_Phone) mActivity).showProgressDialog(true);
            TestAPI api = new TestAPI();
            api.getLatestSoloProInfo(mUid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    // Results that arrive after onDetach are dropped, since mActivity is null by
                    // then.
                    if (mActivity == null) {
                        return;
                    }
                    try {
                        // Both "basestation" and "pro_cam" must be non-empty. A missing key throws
                        // JSONException, which also shows the alert.
                        if(!result.getString("basestation").isEmpty() && !result.getString("pro_cam").isEmpty()){
                            ((AddCameraInterface)mActivity).setBaseStationSn(result.getString("basestation"));
                            ((AddCameraInterface)mActivity).setSn(result.getString("pro_cam"));
                            ((AddCameraInterface)mActivity).setFragment(17);
                        }else{
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                    }
                }

                @Override
                public void onFail() {
                    // A failed request takes the same alert path as an empty reply.
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            });
        });
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so the lookup always uses the uid the application currently
        // holds.
        gData = (MyBradeTroGlobalVariable) mActivity.getApplicationContext();
        mUid = gData.getMyUid();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On releases before M, onAttachToContext also runs from here and applies the same cast as
        // onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }



    protected void onAttachToContext(Context context) {
        if (context instanceof Activity){
            this.mActivity = (AddCameraActivity_Phone) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The null checks in the API callback and in mHandler rely on this to skip work after
        // detach.
        mActivity = null;
    }

    private void showAlertDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setMessage(getString(R.string.add_cam29_solopro_page07_text));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host must be an AddCameraActivity_Phone; any other activity makes the cast throw
        // ClassCastException.
        if (context instanceof Activity){
            this.mActivity = (AddCameraActivity_Phone) context;
        }

    }
}
