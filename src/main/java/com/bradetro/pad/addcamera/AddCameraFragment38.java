/*
 * Lets the user recheck a base station's cameras and chooses the next fragment from how many
 * entries come back. The serial is read from the arguments in onStart. The check-again button
 * fetches the list and asks the activity for a fragment number based on the count, or for fragment
 * 30 when the request fails. Both callbacks hide the progress dialog, so the activity must be an
 * AddCameraActivity that implements AddCameraInterface.
 */
package com.bradetro.pad.addcamera;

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

    private String TAG = AddCameraFragment38.class.getSimpleName();
    private View mView;
    private Button mBtnCheckAgain;
    private String mBaseStationSn;

    public AddCameraFragment38() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.pad_add_camera_fragment38,container,false);

        mBtnCheckAgain = mView.findViewById(R.id.btn_check_again);

        return  mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // "-1" is used when no serial was passed.
        mBaseStationSn = getArguments().getString("BaseStationSn", "-1");

        mBtnCheckAgain.setOnClickListener(view -> {
            TestAPI testAPI = new TestAPI();
            testAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray response) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {

                        // The count is the response length minus one. One entry gives 0 and
                        // fragment 30, two give 1, and three or more give fragment 35. An empty
                        // response gives -1, which matches no branch and only hides the dialog.
                        int nCamCnt = response.length() - 1;
                        if (nCamCnt == 0) {
                            ((AddCameraInterface) getActivity()).setFragment(30);
                        } else if(nCamCnt == 1) {
                            // Each entry whose serial contains SWC005 sets the serial on the
                            // activity and requests fragment 17. If none matches, nothing
                            // navigates.
                            for (int tmp = 0; tmp < response.length(); tmp++) {
                                JSONObject myDict = response.getJSONObject(tmp);
                                if (myDict.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                                    String mappingSn = myDict.getString("sn");
                                    ((AddCameraInterface) getActivity()).setSn(mappingSn);
                                    ((AddCameraInterface) getActivity()).setFragment(17);
                                }
                            }
                        } else if(nCamCnt > 1) {
                            ((AddCameraInterface) getActivity()).setFragment(35);
                        }
                    }catch (JSONException ex){
                        // The error is only logged, and the progress dialog is still hidden below.
                        ex.printStackTrace();
                    }
                    ((AddCameraActivity)getActivity()).showProgressDialog(false);
                }
                @Override
                public void onFail() {
                    // The fragment may have left its activity before the failure arrived.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AddCameraInterface) getActivity()).setFragment(30);

                    ((AddCameraActivity)getActivity()).showProgressDialog(false);
                }
            });
        });
    }
}
