/*
 * Offers a check-again action that asks the base station which devices it reports and picks the
 * next page from the reply. The reply length minus one chooses the branch: zero goes to page 45,
 * one stores the matching camera's serial and goes to page 17, more than one goes to page 48, and
 * a failed request shows a message and goes to page 32.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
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
    private Button mBtnCheckAgain;
    private MyBradeTroGlobalVariable gData;

    private FragmentActivity mActivity;

    private String mBaseStationSn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_51, container, false);

        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mBtnCheckAgain = (Button) mView.findViewById(R.id.btn_add_51);

        // Read once when the view is created; the button's request uses this value even if the
        // activity's serial changes later.
        mBaseStationSn = ((AddCameraActivity) getActivity()).getBaseStationSn();

        mBtnCheckAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestAPI apiClass = new TestAPI();
                apiClass.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray resultList) {
                        ((AddCameraActivity) getActivity()).showProgressDialog(false);
                        try {
                            // One entry is not counted, so a reply of two entries takes the
                            // single-camera branch and a reply of one entry goes to page 45; an
                            // empty reply gives -1, matches no branch and leaves the page
                            // unchanged.
                            int sn_list_len = resultList.length() - 1;
                            if (sn_list_len == 0) {
                                ((AddCameraInterface) getActivity()).setFragment(45);
                            } else if (sn_list_len == 1) {
                                // Each entry whose serial contains either substring stores its
                                // serial and switches to page 17, so with several matches the last
                                // one's serial remains; with none the page stays.
                                for (int i = 0; i < resultList.length(); i++) {
                                    JSONObject thisBS = resultList.getJSONObject(i);
                                    if (thisBS.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) || thisBS.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {
                                        String bradeTroSn = thisBS.getString("sn");
                                        ((AddCameraActivity) getActivity()).setSn(bradeTroSn);
                                        ((AddCameraActivity) getActivity()).setFragment(17);
                                    }
                                }
                            } else if (sn_list_len > 1) {
                                ((AddCameraActivity) getActivity()).setFragment(48);
                            }
                        } catch (JSONException e) {
                            // A JSON error stops the branch where it occurs; the progress dialog
                            // was already hidden above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        ((AddCameraActivity) getActivity()).showProgressDialog(false);
                        // The message dialog is shown before the switch to page 32.
                        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.add_cam27_solopro_page01_text)).show();
                        ((AddCameraInterface) getActivity()).setFragment(32);
                    }
                });
            }
        });

        return mView;
    }
}
