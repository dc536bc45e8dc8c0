/*
 * Offers a button that asks the server for the user's most recent base station and camera pairing.
 * If a base station serial comes back, it stores both serials in the activity and moves to
 * fragment 17. An empty serial, a parse error or a failed request each send SHOW_ALERT_DIALOG to
 * mHandler instead. The handler hides the progress dialog and shows a message with a single OK
 * button. The user stays on this screen and can press the button again.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment47 extends Fragment {
    private String TAG = AddCameraFragment47.class.getSimpleName();
    private Button mBtnNext;
    private View mView;
    private String mUid;
    private MyBradeTroGlobalVariable gData;
    private TestAPI mTestAPI = new TestAPI();

    /**
     * The only message code mHandler acts on. Any other what value is ignored.
     */
    private final static int SHOW_ALERT_DIALOG = 0;

    private ArrayList<MyBradeTroListItem> mBradeTroList = new ArrayList<>();

    /**
     * All three failure paths send a message here rather than touching the UI from the callback.
     * Returning false lets the Handler also run its own handleMessage, which does nothing by
     * default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_ALERT_DIALOG:
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                    showAlertDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_47, container, false);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();

        mUid = gData.getMyUid();
        // The user's device list comes from the application object, which is also the source of
        // mUid.
        mBradeTroList = gData.getBradeTroList();
        ArrayList<String> duplicate_list = new ArrayList<>();
        for(MyBradeTroListItem item : mBradeTroList) {
            duplicate_list.add(item.getSN());
        }

        mBtnNext = (Button) mView.findViewById(R.id.btn_add_47);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraActivity) getActivity()).showProgressDialog(true);
                TestAPI testAPI = new TestAPI();
                testAPI.getLatestSoloProInfo(mUid, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // An empty basestation string means no pairing was found. A missing
                            // key throws JSONException and ends up at the same alert through the
                            // catch.
                            if (result.getString("basestation").isEmpty()) {
                                mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                            } else {
                                ((AddCameraActivity) getActivity()).setBaseStationSn(result.getString("basestation"));
                                ((AddCameraActivity) getActivity()).setSn(result.getString("pro_cam"));
                                ((AddCameraActivity) getActivity()).setFragment(17);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors also trigger the alert, so the progress dialog shown on
                            // click is still hidden.
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                        }
                    }

                    @Override
                    public void onFail() {
                        // A network failure takes the same path, and the user can retry with the
                        // button.
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                    }
                });

            }
        });
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The dialog only dismisses itself. It triggers no navigation and no new request.
     */
    private void showAlertDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.add_cam29_solopro_page07_text));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Btn_Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }
}
