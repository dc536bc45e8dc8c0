/*
 * Lists the cameras found on the current base station, lets the user edit their names and pick a
 * time zone, then sends both to the base station and closes the activity. onCreateView wires the
 * UI and starts two independent async loads. getAllCameraInfo fills mCamList and seeds the
 * adapter's editable names, while listTimeZone fills three parallel arrays and picks a default
 * index. Tapping the time zone label opens a chooser built from mEntries, and the add button calls
 * setBSCamNameAndTimezone, which reads the edited names back from the adapter by list position.
 * mTimeZoneIdx is shared state, written by the default pick and by the chooser and read when
 * sending.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.adaptor.AddBradeTroPreviewAdapter;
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
    private AddBradeTroPreviewAdapter mAdapter;
    private MyBradeTroGlobalVariable gData;
    private TestAPI mTestAPI = new TestAPI();
    private RecyclerView mRecyclerMyBradeTro;
    private Button mBtnWatchNow;
    /**
     * The adapter is built on this same list object, and getAllCameraInfo clears and refills it in
     * place. Reassigning the field would leave the adapter showing a stale list.
     */
    private ArrayList<MyBradeTroListItem> mCamList = new ArrayList<>();
    private LottieAnimationView mProgressBarNow;
    /**
     * mEntries, mValues and mBaseUtcOffsets are parallel: index i of each describes the same time
     * zone item. mEntries is null until the listTimeZone callback runs and again after
     * onDestroyView.
     */
    private String[] mEntries = null;
    private String[] mValues;
    private int[] mBaseUtcOffsets;

    /**
     * Index into mEntries of the chosen time zone. It keeps 4 if neither the city-name search nor
     * the offset search finds a match, and that value is sent unchanged in the "timezone" field.
     */
    private int mTimeZoneIdx = 4;
    private TextView mTimeZoneText;
    private String mBaseStationSn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_49, container, false);
        // The application object must be a MyBradeTroGlobalVariable, otherwise this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();


        // setup UI
        mRecyclerMyBradeTro = (RecyclerView) mView.findViewById(R.id.recycler);
        mBtnWatchNow = (Button) mView.findViewById(R.id.btn_add_49);
        mTimeZoneText = mView.findViewById(R.id.TimeZoneText);
        mTimeZoneText.bringToFront();
        mProgressBarNow = (LottieAnimationView) mView.findViewById(R.id.ani_install);
        mProgressBarNow.pauseAnimation();
        mProgressBarNow.setVisibility(View.INVISIBLE);

        mBtnWatchNow.setOnClickListener(v -> setBSCamNameAndTimezone());


        // setup RecyclerView
        mAdapter = new AddBradeTroPreviewAdapter(getActivity(), mCamList, true);

        mRecyclerMyBradeTro.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerMyBradeTro.setAdapter(mAdapter);

        // get sn
        mBaseStationSn = ((AddCameraActivity_Phone) getActivity()).getBaseStationSn();

        // get cam info
        getAllCameraInfo();

        // Timezone
        AddCameraApi addCameraApi = new AddCameraApi();
        // The callback runs later. Until it completes, the arrays stay null and the label keeps
        // its layout text.
        addCameraApi.listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData data) {

                mEntries = new String[data.getTimeZoneList().size()];
                mValues = new String[data.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[data.getTimeZoneList().size()];
                int i = 0;
                for(TimeZoneData.TimeZoneItem item: data.getTimeZoneList()) {
                    mEntries[i] = item.getDisplayName();
                    mValues[i] = Integer.toString(item.getTid());
                    // The offset string must parse as an int, or NumberFormatException escapes the
                    // callback.
                    mBaseUtcOffsets[i] = Integer.parseInt(item.getBaseUtcOffset());
                    i++;
                }

                // Get default timezone idx
                boolean isFoundTimeZoneByName = false;
                TimeZone tz = TimeZone.getDefault();

                // The last path segment of the device zone ID is taken as the city name. For
                // example, "Asia/Taipei" splits into ["Asia", "Taipei"] and yields "Taipei", while
                // an ID without "/" yields the whole ID.
                String[] temp = tz.getID().split("/");
                String timeZoneCityName = temp[temp.length - 1];

                for (i = 0; i < mEntries.length; i++) {
                    // Plain case-sensitive substring test on the display name, and the first entry
                    // that contains the city name wins.
                    if (mEntries[i].contains(timeZoneCityName)) {
                        isFoundTimeZoneByName = true;
                        mTimeZoneIdx = i;
                        break;
                    }
                }

                // Fallback when no name matched: getRawOffset is in milliseconds, so dividing by
                // 1000 gives seconds to compare with the list. For example, 28,800,000 ms becomes
                // 28800. The raw offset ignores daylight saving time, and if no entry is equal,
                // the index keeps its earlier value.
                if (!isFoundTimeZoneByName) {
                    int offset = tz.getRawOffset() / 1000;
                    for (i = 0; i < mBaseUtcOffsets.length; i++) {
                        if (offset == mBaseUtcOffsets[i]) {
                            mTimeZoneIdx = i;
                            break;
                        }
                    }
                }


                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            // Both failure callbacks do nothing, so the arrays stay null, the label ignores taps
            // and the index stays 4.
            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int error) {

            }
        });

        mTimeZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrays are null before the list callback runs, so a tap does nothing then.
                if (mEntries == null) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Settings_TimeZone));
                // Rows are added in mEntries order, so the chooser's `which` position is directly
                // an index into mEntries.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.add_camera_timezone_dialog);

                for (int i = 0; i < mEntries.length; i++) {
                    adapter.add(mEntries[i]);
                }
                builder.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Overrides the default pick; this is the value later sent by
                        // setBSCamNameAndTimezone.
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
        // Cleared with the view. The listTimeZone callback started in onCreateView refills them
        // when the view is recreated.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }


    /**
     * Loads the SWC005 / SWV005 cameras of the base station into the list (using TestAPI)
     */
    private void getAllCameraInfo() {
        // Cleared before the request; the list is only repopulated once the callback completes.
        mCamList.clear();
        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray object) {
                try {
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject jo = object.getJSONObject(i);

                        // Keeps only entries whose serial contains either substring, compared
                        // case-insensitively; all other entries are skipped.
                        if (jo.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) ||
                            jo.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {
                            MyBradeTroListItem item = new MyBradeTroListItem();

                            item.setSN(jo.getString("sn"));
                            // A missing or mistyped key throws JSONException and ends the loop.
                            // Items added before that point stay in the list.
                            item.setAlive(jo.getInt("alive"));
                            item.setImageUrl(jo.getString("img"));
                            item.setName(jo.getString("name"));

                            mCamList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Seeds the adapter's editable name at each position with the current name, so an
                // unedited row still sends its existing name.
                for (int i = 0; i < mCamList.size(); i++) {
                    MyBradeTroListItem item = mCamList.get(i);
                    mAdapter.set_cam_name_edit_mode(i, item.getName());
                }
                mAdapter.notifyDataSetChanged();
            }

            // On failure the list stays empty, and the send step then posts an empty "sn_name"
            // array.
            @Override
            public void onFail() {

            }
        });
    }


    /**
     * This is the function to set camera Name and Timezone (using TestAPI)
     */
    private void setBSCamNameAndTimezone() {
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(true);
        // Builds {"sn_name":[{"sn":..., "name":...}, ...], "timezone":idx}. For example, two
        // cameras give a two-element array plus the chosen index.
        JSONObject jo = new JSONObject();
        JSONArray sn_name_list = new JSONArray();
        try {
            for (int i = 0; i < mCamList.size(); i++) {
                MyBradeTroListItem item = mCamList.get(i);
                JSONObject jo_sn_name = new JSONObject();
                jo_sn_name.put("sn", item.getSN());
                // Positions in the adapter match positions in mCamList, so index i pairs each
                // serial with its edited name.
                jo_sn_name.put("name", mAdapter.get_cam_name_edit_mode(i));
                sn_name_list.put(jo_sn_name);
            }
            jo.put("sn_name", sn_name_list);
            // Sends the list position held in mTimeZoneIdx rather than the tid stored in mValues.
            jo.put("timezone", mTimeZoneIdx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success and failure take the same path: hide the progress dialog and finish the
        // activity.
        mTestAPI.setBSCamNameAndTimezone(jo, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // If the fragment is detached by the time the reply arrives, getActivity() returns
                // null and the callback exits without touching the UI.
                if (getActivity() == null) {
                    return;
                }
                ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                getActivity().finish();
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
                getActivity().finish();
            }
        });
    }

}
