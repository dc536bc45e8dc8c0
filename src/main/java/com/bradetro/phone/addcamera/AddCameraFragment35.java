/*
 * Lists the cameras a base station reports, keeping only those whose serial contains SWC005, and
 * offers two next steps. onCreateView binds the RecyclerView to an adapter over mCamList. onStart
 * reads the BaseStationSn argument and starts the fetch, whose callback fills that same list and
 * notifies the adapter. The No and Yes buttons ask the host, through AddCameraInterface, to switch
 * to steps 37 and 36, so the host must implement that interface.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.AddBradeTroPreviewAdapter;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment35 extends Fragment {
    private String TAG = "AddCameraFragment35";
    private static final int TIMER_CHECKER_INTERVAL = 3000;
    private static final int TIMER_START_DELAY = 5000;

    private TestAPI mTestAPI = new TestAPI();
    private RecyclerView mRecyclerMyBradeTro;
    private View mView;
    private Button mBtnNo, mBtnYes;
    private String mBaseStationSn;
    private AddBradeTroPreviewAdapter mAdapter;
    /**
     * The adapter is given this exact list instance, so the list must be changed in place and then
     * notified, never replaced with a new list.
     */
    private ArrayList<MyBradeTroListItem> mCamList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment35, container, false);
        mRecyclerMyBradeTro = mView.findViewById(R.id.recyclerMyBradeTro);
        mBtnNo = mView.findViewById(R.id.btnNo);
        mBtnYes = mView.findViewById(R.id.btnYes);

        mBtnNo.setOnClickListener(v -> ((AddCameraInterface) getActivity()).setFragment(37));
        mBtnYes.setOnClickListener(v -> ((AddCameraInterface) getActivity()).setFragment(36));

        mAdapter = new AddBradeTroPreviewAdapter(getActivity(), mCamList, false);
        mRecyclerMyBradeTro.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerMyBradeTro.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onStart() {
        // The host must be an AddCameraActivity_Phone or the cast below throws;
        // showProgressDialog(false) is called before any fetch starts.
        super.onStart();
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
        // Falls back to "-1" when the key is absent; getArguments() is not null-checked, so the
        // fragment must be created with arguments.
        mBaseStationSn = getArguments().getString("BaseStationSn", "-1");

        // Runs on every onStart, so coming back to this fragment fetches the list again.
        getAllCameraInfo();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAllCameraInfo() {

        // Clearing before the request keeps a repeated fetch from doubling rows.
        mCamList.clear();
        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray camList) {
                try {
                    for (int i = 0; i < camList.length(); i++) {
                        JSONObject obj = camList.getJSONObject(i);

                        // Both sides are lowercased, so the match ignores case: "ab-swc005-1" is
                        // kept, while an entry without that text is skipped.
                        if (obj.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                            MyBradeTroListItem item = new MyBradeTroListItem();
                            item.setSN(obj.getString("sn"));
                            item.setAlive(obj.getInt("alive"));
                            item.setImageUrl(obj.getString("img"));
                            mCamList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop early, but rows added before it stay and are
                    // still shown by the notify below.
                    e.printStackTrace();
                }

                // Reached whether parsing finished or stopped at an exception.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

}
