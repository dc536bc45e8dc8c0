/*
 * Shows the cameras reported by the current base station in a horizontal list with editable names,
 * lets the user pick a time zone, and sends both to the server when the button is pressed.
 * onCreateView starts two independent requests: getAllCameraInfo fills mCamList and seeds the
 * adapter's editable names, and the time-zone request fills three parallel arrays and preselects
 * an index. setBSCamNameAndTimezone then reads the edited names back from the adapter by position,
 * adds the chosen mTimeZoneIdx, and closes the activity when the call returns, on success or
 * failure, if the fragment is still attached.
 */
package com.bradetro.pad.addcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.adaptor.AddBradeTro49PreviewPadAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment49 extends Fragment {
    private String TAG = "AddCameraFragment49";
    private View mView;
    private RecyclerView mRecyclerMyBradeTro;
    private TestAPI mTestAPI = new TestAPI();
    private TextView mTimeZoneText;
    private AddBradeTro49PreviewPadAdapter mAdapter;

    /**
     * The adapter is built with this same list, so clearing or adding here and then calling
     * notifyDataSetChanged is what refreshes its rows.
     */
    private ArrayList<MyBradeTroListItem> mCamList = new ArrayList<>();

    private MyBradeTroGlobalVariable gData;

    // 時區選項
    private String[] mEntries = null;
    /**
     * Parallel to mEntries and mBaseUtcOffsets: index i in each array describes the same zone from
     * the server list.
     */
    private String[] mValues;

    private String mBaseStationSn;

    private int[] mBaseUtcOffsets;

    /**
     * Position in mEntries; it keeps its starting value when neither the city nor the offset
     * search matches, and is sent as is if the time-zone list never arrives.
     */
    private int mTimeZoneIdx = 4;

    private Button mBtnWatchNow;

    private LottieAnimationView mProgressBarNow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_49, container, false);

        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mRecyclerMyBradeTro = (RecyclerView) mView.findViewById(R.id.recycler);
        mBtnWatchNow = (Button) mView.findViewById(R.id.btn_add_49);

        mTimeZoneText = mView.findViewById(R.id.TimeZoneText);
        mTimeZoneText.bringToFront();

        mProgressBarNow = mView.findViewById(R.id.ani_install);
        mProgressBarNow.pauseAnimation();
        mProgressBarNow.setVisibility(View.INVISIBLE);

        mBtnWatchNow.setOnClickListener(view -> {
            setBSCamNameAndTimezone();
        });
        mAdapter = new AddBradeTro49PreviewPadAdapter(getActivity(), mCamList, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerMyBradeTro.setLayoutManager(linearLayoutManager);
        mRecyclerMyBradeTro.setAdapter(mAdapter);

        // Read after the adapter is set up and before getAllCameraInfo, which passes it to its
        // request.
        mBaseStationSn = ((AddCameraActivity) getActivity()).getBaseStationSn();

        getAllCameraInfo();

        new AddCameraApi().listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData resp) {
                // All three arrays are sized from the same list, so an index lines up across them.
                mEntries = new String[resp.getTimeZoneList().size()];
                mValues = new String[resp.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[resp.getTimeZoneList().size()];
                int idx = 0;
                for (TimeZoneData.TimeZoneItem item : resp.getTimeZoneList()) {
                    mEntries[idx] = item.getDisplayName();
                    mValues[idx] = Integer.toString(item.getTid());
                    // parseInt throws if a base offset is not a plain integer string, which would
                    // end this callback before any zone is selected.
                    mBaseUtcOffsets[idx] = Integer.parseInt(item.getBaseUtcOffset());
                    idx++;
                }
                // Preselects the device's own zone, first by city name, then by raw offset.
                TimeZone tz = TimeZone.getDefault();
                String[] name = tz.getID().split("/");
                // The last segment of the zone ID is taken as the city, e.g. "Asia/Taipei" gives
                // "Taipei", which is then searched for as a substring of each display name.
                String tz_city = name[name.length - 1];
                // getRawOffset is in milliseconds and leaves out daylight saving, so UTC+8 gives
                // 28800; this only equals entries whose base offset is stored in seconds.
                int offset = tz.getRawOffset() / 1000;
                boolean use_city = false;
                for (int i = 0; i < mEntries.length; i++) {
                    if (mEntries[i].contains(tz_city)) {
                        use_city = true;
                        mTimeZoneIdx = i;
                        break;
                    }
                }
                // The offset search runs only when no display name contains the city, and the
                // first equal offset wins.
                if (!use_city) {
                    for (int i = 0; i < mBaseUtcOffsets.length; i++) {
                        if (offset == mBaseUtcOffsets[i]) {
                            mTimeZoneIdx = i;
                            break;
                        }
                    }
                }
                // If neither search matched, mTimeZoneIdx keeps its earlier value, which must lie
                // within mEntries for this lookup to succeed.
                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int errorCode) {

            }
        });

        mTimeZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until the list arrives, so taps do nothing then.
                if (mEntries == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Settings_TimeZone));

                // Rows are added in mEntries order, so the which index the dialog reports maps
                // straight onto mTimeZoneIdx.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.add_camera_timezone_dialog);
                for (int i = 0; i < mEntries.length; i++) {
                    arrayAdapter.add(mEntries[i]);
                }

                builder.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only local state changes here; nothing is sent until the button is
                        // pressed.
                        mTimeZoneIdx = which;
                        mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
                    }
                });

                builder.show();
            }
        });

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view. The list is fetched again in onCreateView when the view is
        // recreated.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void getAllCameraInfo() {
        // Cleared first so a repeated call does not add the same cameras twice.
        mCamList.clear();
        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray resultList) {
                try {
                    for (int i = 0; i < resultList.length(); i++) {
                        JSONObject thisBS = resultList.getJSONObject(i);
                        // Keeps only entries whose serial contains either of the two fixed
                        // substrings, compared in lower case so letter case in the serial does not
                        // matter.
                        if (thisBS.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) || thisBS.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {
                            MyBradeTroListItem listItem = new MyBradeTroListItem();
                            listItem.setSN(thisBS.getString("sn"));
                            listItem.setAlive(thisBS.getInt("alive"));
                            listItem.setImageUrl(thisBS.getString("img"));
                            listItem.setName(thisBS.getString("name"));
                            mCamList.add(listItem);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends parsing there; cameras added before it stay and are
                    // still shown below.
                    e.printStackTrace();
                }

                // Seeds the adapter's editable name for each position with the current name, so
                // rows the user leaves alone are sent back with their existing names.
                for (int i = 0; i < mCamList.size(); i++) {
                    MyBradeTroListItem item = mCamList.get(i);
                    mAdapter.set_cam_name_edit_mode(i, item.getName());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void setBSCamNameAndTimezone() {
        ((AddCameraActivity) getActivity()).showProgressDialog(true);
        // Body shape: {"sn_name": [{"sn": ..., "name": ...}, ...], "timezone": index}, with each
        // name taken from the adapter at the same position as its serial in mCamList.
        JSONObject body = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mCamList.size(); i++) {
                MyBradeTroListItem item = mCamList.get(i);
                JSONObject sn_name = new JSONObject();
                sn_name.put("sn", item.getSN());
                sn_name.put("name", mAdapter.get_cam_name_edit_mode(i));
                jsonArray.put(sn_name);
            }
            body.put("sn_name", jsonArray);
            // The list position mTimeZoneIdx is sent, not the tid held in mValues.
            body.put("timezone", mTimeZoneIdx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTestAPI.setBSCamNameAndTimezone(body, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resp) {
                // The reply can arrive after the fragment is detached; returning here avoids
                // casting a null activity.
                if (getActivity() == null) {
                    return;
                }
                ((AddCameraActivity) getActivity()).showProgressDialog(false);
                getActivity().finish();
            }

            @Override
            public void onFail() {
                // Failure ends the flow the same way as success: the progress dialog is hidden and
                // the activity closes.
                if (getActivity() == null) {
                    return;
                }
                ((AddCameraActivity) getActivity()).showProgressDialog(false);
                getActivity().finish();
            }
        });
    }
}
