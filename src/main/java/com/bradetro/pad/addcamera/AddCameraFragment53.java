/*
 * Offers two ways on: reconnect goes straight to page 46, while retry asks the base station again
 * and routes by the reply as AddCameraFragment51 does, to page 45, 17 or 48, or to page 32 on
 * failure. Unlike that page, both callbacks here return early when the fragment has lost its
 * activity.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_53, container, false);

        // Read once at view creation; each retry sends this value.
        mBaseStationSn = ((AddCameraActivity) getActivity()).getBaseStationSn();

        mBtnReconnect = (Button) mView.findViewById(R.id.btn_add_53_reconnect);
        mBtnRetry = (Button) mView.findViewById(R.id.btn_add_53_retry);

        mBtnReconnect.setOnClickListener(view -> {
            ((AddCameraActivity) getActivity()).setFragment(46);
        });

        mBtnRetry.setOnClickListener(view -> {
            TestAPI apiClass = new TestAPI();
            apiClass.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray resultList) {
                    // The reply may arrive after the fragment is detached, and the casts below
                    // need an attached activity.
                    if (getActivity() == null) return;
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                    try {
                        // One entry is not counted: a reply of 3 entries gives 2 and page 48, a
                        // reply of 2 gives 1 and the serial search, and an empty reply gives -1,
                        // which matches no branch and leaves the page unchanged.
                        int sn_list_len = resultList.length() - 1;
                        if (sn_list_len == 0) {
                            ((AddCameraActivity) getActivity()).setFragment(45);
                        } else if (sn_list_len == 1) {
                            // Each matching serial replaces the stored one and calls
                            // setFragment(17) again; if no serial matches, the page stays.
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
                        // A parse error leaves the current page in place, with the progress dialog
                        // already hidden.
                        e.printStackTrace();
                    }
                }

                // Goes to page 32.
                @Override
                public void onFail() {
                    if (getActivity() == null) return;
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                    // The message dialog is shown before the page switch.
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.add_cam27_solopro_page01_text)).show();
                    ((AddCameraInterface) getActivity()).setFragment(32);
                }
            });
        });

        return mView;
    }
}
