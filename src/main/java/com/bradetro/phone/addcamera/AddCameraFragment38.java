/*
 * Lets the user ask the base station again which cameras it has, then routes on the answer. Check
 * Again fetches the list, takes its length minus one as the count, and asks the host through
 * AddCameraInterface to show step 30 for zero, step 17 for one (after passing the SWC005 serial
 * through setSn), and step 35 for more. A failed fetch goes to step 30. Both callbacks return
 * early if the fragment no longer has an activity.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment38 extends Fragment {
    private String TAG = "AddCameraFragment38";

    private View mView;
    private String mBaseStationSn;
    private Button mBtnCheckAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment38, container, false);

        mBtnCheckAgain = mView.findViewById(R.id.btn_check_again);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Falls back to "-1" when the key is absent; the arguments must be set.
        mBaseStationSn =  getArguments().getString("BaseStationSn", "-1");

        mBtnCheckAgain.setOnClickListener(v -> {
            // Each click creates its own TestAPI and request.
            TestAPI mTestAPI = new TestAPI();
            mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray camList) {
                    // The response can arrive after the fragment is detached; the early return
                    // leaves the host untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    // A 3-item array gives 2 and goes to step 35; a 1-item array gives 0 and goes
                    // to step 30; an empty array gives -1, matches no branch, and only the dialog
                    // call below runs.
                    int onlineCamCount = camList.length() -1;
                    try {
                        if (onlineCamCount == 0) {   //without camera
                            ((AddCameraInterface) getActivity()).setFragment(30);
                        } else if (onlineCamCount == 1) {    //one camera
                            // Every entry whose serial contains SWC005, ignoring case, triggers
                            // setSn and the switch. If none matches, nothing is navigated.
                            for (int i = 0; i < camList.length(); i++) {
                                JSONObject obj = camList.getJSONObject(i);
                                if (obj.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                                    String mCamSn = obj.getString("sn");
                                    ((AddCameraInterface) getActivity()).setSn(mCamSn);
                                    ((AddCameraInterface) getActivity()).setFragment(17);
                                }
                            }
                        } else if (onlineCamCount > 1) {   //more camera
                            ((AddCameraInterface) getActivity()).setFragment(35);
                        }
                    } catch (JSONException e) {
                        // A JSON error ends the scan, but the dialog call after the try still
                        // runs.
                        e.printStackTrace();
                    }
                    ((AddCameraActivity_Phone)getActivity()).showProgressDialog(false);
                }

                @Override
                public void onFail() {
                    // Same detach guard as in onComplete, before the fallback to step 30.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AddCameraInterface) getActivity()).setFragment(30);
                    ((AddCameraActivity_Phone)getActivity()).showProgressDialog(false);
                }
            });

        });
    }
}
