/*
 * Retry screen with two choices. "Reconnect" moves the host to step 46, and "Retry" re-queries the
 * base station and routes by entry count exactly as AddCameraFragment51 does: 45, 17 with the
 * serial stored, 48, or 32 on failure after a message. Unlike that fragment, both callbacks return
 * early when the fragment is no longer attached.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment53 extends Fragment {
    private String TAG = "AddCameraFragment53";

    private View mView;
    private Button mBtnReconnect, mBtnRetry;
    private String mBaseStationSn;
    private FragmentActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_53, container, false);
        mActivity = getActivity();

        // setup UI
        mBaseStationSn = ((AddCameraActivity_Phone) getActivity()).getBaseStationSn();
        mBtnReconnect = (Button) mView.findViewById(R.id.btn_add_53_reconnect);
        mBtnRetry = (Button) mView.findViewById(R.id.btn_add_53_retry);
        mBtnReconnect.setOnClickListener(v -> { // Go to Reconnect page
            ((AddCameraActivity_Phone) getActivity()).setFragment(46);
        });

        mBtnRetry.setOnClickListener(v -> { // Query the base station again

            TestAPI testAPI = new TestAPI();
            // The reply comes back asynchronously, possibly after the user has left this screen.
            testAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray object) {
                    // Returns before hiding the progress dialog, because without an activity there
                    // is nothing to cast or navigate.
                    if (getActivity() == null) return;
                    ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                    try {
                        // For example, 3 entries give 2 and step 48, while 1 entry gives 0 and
                        // step 45. An empty array gives -1, which matches no branch.
                        int new_cam_number = object.length() -1 ;
                        if (new_cam_number == 0) {
                            ((AddCameraActivity_Phone) getActivity()).setFragment(45); // no new cam is found
                        } else if (new_cam_number == 1) {
                            // Every entry whose serial contains either substring triggers setSn
                            // and step 17, so the last match decides the stored serial.
                            for (int i = 0; i < object.length(); i++) {
                                JSONObject jo = object.getJSONObject(i);

                                if (jo.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) ||
                                        jo.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {

                                    // find the new camera SN
                                    String sn_camera_new = jo.getString("sn");
                                    ((AddCameraActivity_Phone) getActivity()).setSn(sn_camera_new);
                                    ((AddCameraActivity_Phone) getActivity()).setFragment(17);
                                }
                            }
                        } else if (new_cam_number > 1) {
                            ((AddCameraActivity_Phone) getActivity()).setFragment(48); // more new cams are found
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    if (getActivity() == null) return;
                    ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                    String message = getString(R.string.add_cam27_solopro_page01_text);
                    // Uses the activity captured at view creation as the dialog's context, then
                    // navigates to step 32 without waiting for the dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                    alertDialog.setMessage(message);
                    alertDialog.show();
                    ((AddCameraInterface) getActivity()).setFragment(32);
                }
            });
        });
        return mView;
    }

}
