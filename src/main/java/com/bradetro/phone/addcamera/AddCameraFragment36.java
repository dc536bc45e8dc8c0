/*
 * Shows the base station's SWC005 cameras with editable names, lets the user choose a time zone,
 * and sends both when Watch Now is pressed. onStart starts two independent requests: the camera
 * fetch fills mCamList for the adapter, and the time zone fetch fills three parallel arrays and
 * preselects an entry. Tapping the time zone text opens a picker over mEntries that updates
 * mTimeZoneIdx. setBSCamNameAndTimezone gathers names from the list rows, posts them with
 * mTimeZoneIdx, and finishes the activity on either outcome. onStop nulls the arrays, so the
 * picker does nothing until the next onStart reloads them.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.adaptor.AddBradeTroPreviewAdapter;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment36 extends Fragment {
    private String TAG = "AddCameraFragment36";

    private TestAPI mTestAPI = new TestAPI();
    private RecyclerView mRecyclerMyBradeTro;
    private Button mBtnWatchNow;
    private View mView;
    private TextView mTimeZoneText;

    private AddBradeTroPreviewAdapter mAdapter;
    private ArrayList<MyBradeTroListItem> mCamList = new ArrayList<>();
    /**
     * mBaseUtcOffsets, mEntries and mValues share one index per time zone row; mEntries being null
     * means the list is not loaded.
     */
    private int[] mBaseUtcOffsets;  //for time zone
    private String[] mEntries = null;
    private String[] mValues;
    /**
     * An index into mEntries, not a tid. It starts at 4, keeps that value when neither the city
     * nor the offset search matches, and is what gets sent as "timezone".
     */
    private int mTimeZoneIdx = 4;
    private String mBaseStationSn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment36, container, false);

        mRecyclerMyBradeTro = mView.findViewById(R.id.recyclerMyBradeTro);
        mBtnWatchNow = mView.findViewById(R.id.btnWatchNow);
        mTimeZoneText = mView.findViewById(R.id.TimeZoneText);

        mBtnWatchNow.setOnClickListener(v -> {
            setBSCamNameAndTimezone();
        });

        // The same list instance is shared with the adapter, so it is refilled in place and then
        // notified.
        mAdapter = new AddBradeTroPreviewAdapter(getActivity(), mCamList, true);
        mRecyclerMyBradeTro.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerMyBradeTro.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Falls back to "-1" when the key is absent; the arguments themselves must be set.
        mBaseStationSn =  getArguments().getString("BaseStationSn", "-1");
        // The two requests are not ordered; cameras and time zones may arrive in either order.
        getAllCameraInfo();

        AddCameraApi mAddCameraApi = new AddCameraApi();

        // list time zone
        mAddCameraApi.listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData timeZoneData) {
                // The counter is reused by the search loops below.
                int i = 0;
                mEntries = new String[timeZoneData.getTimeZoneList().size()];
                mValues = new String[timeZoneData.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[timeZoneData.getTimeZoneList().size()];
                for (TimeZoneData.TimeZoneItem row : timeZoneData.getTimeZoneList()) {
                    mEntries[i] = row.getDisplayName();
                    mValues[i] = Integer.toString(row.getTid());
                    // The offset is parsed as a plain integer; the match below compares it with a
                    // value in seconds.
                    mBaseUtcOffsets[i] = Integer.parseInt(row.getBaseUtcOffset());
                    i++;
                }

                TimeZone tz = TimeZone.getDefault();
                // The last segment of the zone ID is used as a city: "Europe/Paris" gives "Paris",
                // and the first display name containing "Paris" is chosen.
                String[] ids = tz.getID().split("/");
                String cityName = ids[ids.length - 1];
                // getRawOffset is in milliseconds and ignores daylight saving, so UTC+8 gives
                // 28800000 and then 28800.
                int offset = (tz.getRawOffset()) / 1000;
                boolean bGetTimeZoneIdx = false;
                for (i = 0; i < mEntries.length; i++) {
                    if (mEntries[i].contains(cityName)) {
                        mTimeZoneIdx = i;
                        bGetTimeZoneIdx = true;
                        break;
                    }
                }
                // Used only when no display name contains the city; the first entry with an equal
                // offset wins.
                if (!bGetTimeZoneIdx) {
                    for (i = 0; i < mBaseUtcOffsets.length; i++) {
                        if (offset == mBaseUtcOffsets[i]) {
                            mTimeZoneIdx = i;
                            break;
                        }
                    }
                }
                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            @Override
            public void onFail() { }

            @Override
            public void onFail(int errorCode) { }
        });

        mTimeZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored before the time zone list arrives and after onStop.
                if (mEntries == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Settings_TimeZone));
                // Entries are added in array order, so a row's position in the dialog equals its
                // index in mEntries.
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
                        // "which" is the tapped row's position, which the order above makes a
                        // valid mEntries index.
                        mTimeZoneIdx = which;
                        mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the arrays makes the click guard refuse the picker until onStart loads them
        // again.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }

    private void getAllCameraInfo() {
        // Cleared first so a repeated fetch does not double the rows.
        mCamList.clear();
        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray camList) {

                try {
                    for (int i = 0; i < camList.length(); i++) {
                        JSONObject obj = camList.getJSONObject(i);
                        // Matching ignores case; entries without the text are skipped.
                        if (obj.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                            MyBradeTroListItem item = new MyBradeTroListItem();
                            item.setSN(obj.getString("sn"));
                            item.setAlive(obj.getInt("alive"));
                            item.setImageUrl(obj.getString("img"));
                            // getString throws if "name" is missing, which stops the loop; rows
                            // added before that stay.
                            item.setName(obj.getString("name"));
                            mCamList.add(item);
                        }
                    }
                } catch (JSONException e) {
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

    /**
     * Shows the progress dialog, builds {"sn_name":[{"sn":...,"name":...}],
     * "timezone":mTimeZoneIdx} with one entry per mCamList item, and sends it. For example, two
     * cameras with the fifth zone selected give a two-item array and timezone 4. Both callbacks
     * hide the dialog and finish the activity.
     */
    private void setBSCamNameAndTimezone() {
        ((AddCameraActivity_Phone)getActivity()).showProgressDialog(true);
        JSONObject para = new JSONObject();
        JSONArray cam_list = new JSONArray();
        try {
            // Row positions follow mCamList order, since the adapter is built over this same list.
            for (int i = 0; i < mCamList.size(); i++) {
                MyBradeTroListItem cam = mCamList.get(i);
                JSONObject camObj = new JSONObject();
                camObj.put("sn", cam.getSN());
                // Names are read from the row views, so row i's edit box must be bound at layout
                // position i. Rows that are not laid out keep the item's name.
                View area = mRecyclerMyBradeTro.getLayoutManager().findViewByPosition(i);
                if (area != null) {
                    EditText editText = area.findViewById(R.id.editCamName);
                    camObj.put("name", editText.getText().toString());
                } else {
                    camObj.put("name", cam.getName());
                }
                cam_list.put(camObj);
            }

            para.put("sn_name", cam_list);
            para.put("timezone", mTimeZoneIdx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks end the activity, so a failed request does not keep the user on this
        // screen.
        mTestAPI.setBSCamNameAndTimezone(para, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                ((AddCameraActivity_Phone)getActivity()).showProgressDialog(false);
                getActivity().finish();
            }

            @Override
            public void onFail() {
                ((AddCameraActivity_Phone)getActivity()).showProgressDialog(false);
                getActivity().finish();
            }
        });
    }
}
