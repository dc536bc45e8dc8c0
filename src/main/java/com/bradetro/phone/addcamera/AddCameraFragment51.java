/*
 * Check-again screen: a tap on the button asks the base station for its device list and routes the
 * host by the count of entries minus one. A count of zero goes to step 45, one goes to step 17
 * with the matching camera serial stored, and more than one goes to step 48. On failure it shows a
 * message and goes to step 32. Each callback hides the host's progress dialog first.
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment51 extends Fragment {

    private String TAG = "AddCameraFragment51";
    private View mView;
    private MyBradeTroGlobalVariable gData;
    /**
     * Captured at view creation and used as the dialog's context in the failure callback.
     */
    private FragmentActivity mActivity;
    private Button mBtnCheckAgain;
    private String mBaseStationSn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_51, container, false);
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mActivity = getActivity();

        // setup UI
        mBtnCheckAgain = (Button) mView.findViewById(R.id.btn_add_51);

        mBaseStationSn = ((AddCameraActivity_Phone) getActivity()).getBaseStationSn();
        mBtnCheckAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestAPI testAPI = new TestAPI();
                testAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray object) {
                        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                        try {
                            // Entries minus one. For example, 1 entry gives 0 and step 45, 2
                            // entries give 1 and the serial search, and 4 entries give 3 and step
                            // 48. An empty array gives -1, which matches no branch, so nothing
                            // navigates.
                            int new_cam_number = object.length() -1 ;
                            if (new_cam_number == 0) {
                                ((AddCameraInterface) getActivity()).setFragment(45); // no new cam is found
                            } else if (new_cam_number == 1) {
                                // Scans every entry for a serial containing either substring. Each
                                // match calls setSn and setFragment(17), so with several matches
                                // the last one's serial is kept.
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
                            // A parse error leaves this screen in place; the progress dialog has
                            // already been hidden.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                        // The message dialog is shown and the flow moves to step 32 right away,
                        // without waiting for the user to dismiss it.
                        String message = getString(R.string.add_cam27_solopro_page01_text);
                        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                        alertDialog.setMessage(message);
                        alertDialog.show();
                        ((AddCameraInterface) getActivity()).setFragment(32);
                    }
                });

            }
        });

        return mView;
    }
}
