/*
 * Shows the cameras reported by a base station as editable names in paged two-column grids, lets
 * the user pick a time zone from a server-supplied list, and sends the names and the chosen time
 * zone index back. onStart reads the base station serial from the arguments, starts the camera
 * fetch, which builds one GridView page per group of item_grid_num cameras into gridList for the
 * pager adapter, and starts the time zone fetch, which fills the parallel arrays and preselects
 * mTimeZoneIdx. The watch-now button reads the EditText values back out of gridList into mCamList,
 * so it relies on the camera fetch having finished and the grids having laid out their cells.
 * onStop clears the time zone arrays, which makes the picker ignore taps until the next fetch
 * completes.
 */
package com.bradetro.pad.addcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.bradetro.R;
import com.bradetro.shared.adaptor.AddBradeTroPreviewPadAdapter;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment36 extends Fragment{

    private String TAG = AddCameraFragment36.class.getSimpleName();
    private View mView;
    private Button mBtnWatchNow;
    private TextView mTimeZoneText;
    private ArrayList<MyBradeTroListItem> mCamList;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Parallel arrays filled by the time zone callback: display names and tids as strings, at the
     * same index. They are null until the list arrives and again after onStop, and the picker's
     * null check relies on that.
     */
    private String[] mEntries = null, mValues;
    /**
     * mTimeZoneIdx is a position in mEntries and is what gets sent as "timezone". It starts at 4
     * and keeps that value if neither the city match nor the offset match succeeds. The offsets
     * are compared against the device's raw offset in seconds.
     */
    private int mBaseUtcOffsets[], mTimeZoneIdx = 4;
    private String mBaseStationSn;
    private AddBradeTroPreviewPadAdapter mAdapter;
    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    /**
     * One LinearLayout per page, each holding a single GridView as child 0.
     * setBSCamNameAndTimezone walks this structure to read the edited names.
     */
    private List<LinearLayout> gridList;
    /**
     * Cameras per page and grid columns. These are public statics, so every instance shares them.
     */
    public static int item_grid_num = 2;
    public static int number_columns = 2;


    public AddCameraFragment36() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.pad_add_camera_fragment36,container,false);
        mBtnWatchNow = mView.findViewById(R.id.btnWatchNow);
        mTimeZoneText = mView.findViewById(R.id.TimeZoneText);

        mViewPagerIndicator = mView.findViewById(R.id.view_pager_indicator);
        mViewPager = mView.findViewById(R.id.viewPager);

        // The handler walks gridList, which stays null until getAllCameraInfo runs in onStart.
        mBtnWatchNow.setOnClickListener(view -> setBSCamNameAndTimezone());

        // The adapter starts empty. Pages are added only when the camera response arrives.
        mAdapter = new AddBradeTroPreviewPadAdapter();


        return  mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // "-1" is used when no serial was passed. getArguments() itself must not be null here.
        mBaseStationSn = getArguments().getString("BaseStationSn", "-1");
        // Each onStart creates new lists and fetches again.
        getAllCameraInfo();

        new AddCameraApi().listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData reponse) {

                // All three arrays are sized to the list, and the shared counter i keeps them
                // aligned.
                mEntries = new String[reponse.getTimeZoneList().size()];
                mValues = new String[reponse.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[reponse.getTimeZoneList().size()];

                int i = 0;
                for (TimeZoneData.TimeZoneItem item : reponse.getTimeZoneList()) {
                    mEntries[i] = item.getDisplayName();
                    mValues[i] = Integer.toString(item.getTid());
                    // parseInt throws NumberFormatException if an offset is not an integer, and
                    // nothing here catches it.
                    mBaseUtcOffsets[i] = Integer.parseInt(item.getBaseUtcOffset());
                    i++;
                }

                TimeZone tz = TimeZone.getDefault();
                // The city is the last segment of the zone ID, for example "Europe/Paris" gives
                // "Paris". An ID with no slash is used whole.
                String[] letters = tz.getID().split("/");
                String cityName = letters[letters.length-1];
                // getRawOffset is in milliseconds and ignores daylight saving. For UTC+8 it
                // returns 28800000, which becomes 28800 seconds.
                int baseUtcOffset = tz.getRawOffset()/1000;

                boolean isMatched = false;

                // Match by city name first, then fall back to the raw UTC offset
                for(int j = 0; j < mEntries.length; j++) {
                    // This is a substring test, so the first display name containing the city
                    // string wins.
                    if(mEntries[j].contains(cityName)){
                        mTimeZoneIdx = j;
                        isMatched = true;
                        break;
                    }
                }

                if(!isMatched){
                    // Only runs when no name matched. The first entry with an equal raw offset is
                    // taken.
                    for(int k = 0; k < mBaseUtcOffsets.length; k++) {
                        if(baseUtcOffset == mBaseUtcOffsets[k]) {
                            mTimeZoneIdx = k;
                            break;
                        }
                    }
                }
                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            // On failure mEntries stays null, so the label is not updated and taps on it do
            // nothing.
            @Override
            public void onFail() {
            }

            @Override
            public void onFail(int resultCode) {
            }
        });


        mTimeZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no list yet, or onStop has cleared it, so the tap is ignored.
                if(mEntries == null)
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Settings_TimeZone));

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.add_camera_timezone_dialog);

                int index;
                for (index = 0; index < mEntries.length; index++) {
                    // Entries are added in array order, so a dialog position equals an index into
                    // mEntries.
                    adapter.add(mEntries[index]);
                }
                builder.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row's position, valid as an index into mEntries
                        // because of the ordering above.
                        mTimeZoneIdx =  which ;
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
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleared so the picker stays inert until the next onStart fetch refills the arrays.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }

    private void getAllCameraInfo() {

        // Fresh lists on each call, replacing whatever the previous onStart built.
        gridList = new ArrayList<>();
        mCamList = new ArrayList<>();

        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray response) {
                // The pages are built with the activity, which is gone once the user has left.
                if (getActivity() == null) {
                    return;
                }

                try{
                    for (int tmp = 0; tmp < response.length(); tmp++) {
                        JSONObject myDict = response.getJSONObject(tmp);

                        // Only serials containing SWC005, compared case-insensitively, become
                        // camera items; all other entries are skipped.
                        if (myDict.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {

                            MyBradeTroListItem cameraItem = new MyBradeTroListItem();
                            cameraItem.setSN(myDict.getString("sn"));
                            // A missing key makes getInt or getString throw JSONException. That
                            // abandons the loop and skips building the pages, though
                            // notifyDataSetChanged still runs.
                            cameraItem.setAlive(myDict.getInt("alive"));
                            cameraItem.setImageUrl(myDict.getString("img"));
                            cameraItem.setName(myDict.getString("name"));

                            mCamList.add(cameraItem);
                        }
                    }

                    int nTotalPage;
                    // This is ceiling division. With 5 cameras and 2 per page, 5 / 2 is 2
                    // remainder 1, so there are 3 pages. With 0 cameras there are 0 pages.
                    if(mCamList.size() % item_grid_num == 0)
                        nTotalPage = mCamList.size() / item_grid_num;
                    else
                        nTotalPage = mCamList.size() / item_grid_num + 1;

                    for(int idx = 0; idx < nTotalPage; idx++) {

                        GridView gridView = new GridView(getActivity());
                        // Each adapter takes only its own page's slice of mCamList.
                        GridViewAdapter adapter = new GridViewAdapter(getActivity(), mCamList, idx);
                        gridView.setNumColumns(number_columns);

                        LinearLayout layoutGV = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams paramGV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutGV.setGravity(Gravity.CENTER);
                        layoutGV.addView(gridView, paramGV);
                        layoutGV.setPadding(30,0,30,0);


                        gridView.setHorizontalSpacing(30);
                        gridView.setAdapter(adapter);
                        // The GridView id is the page index.
                        gridView.setId(idx);

                        gridList.add(layoutGV);
                    }

                    // The pages go to the adapter before it is attached. The indicator is set up
                    // after the pager has its adapter.
                    mAdapter.add(gridList);
                    mViewPager.setAdapter(mAdapter);
                    mViewPagerIndicator.setupWithViewPager(mViewPager);

                }catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // This runs even after a JSON failure.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Shows the progress dialog, copies the edited names into mCamList, and builds a payload of
     * the form {"sn_name":[{"sn","name"}...],"timezone":index}. The payload is then sent, and both
     * the success and failure callbacks hide the dialog and finish the activity.
     */
    private void setBSCamNameAndTimezone() {
        ((AddCameraActivity)getActivity()).showProgressDialog(true);
        JSONObject input = new JSONObject();
        JSONArray snName = new JSONArray();

        try {

            // Collect the edited camera names from each page's grid
            for(int i = 0; i < gridList.size(); i++ ) {
                // Child 0 is the page's only child, the GridView added in getAllCameraInfo.
                GridView gdView = (GridView) gridList.get(i).getChildAt(0);
                // getChildCount covers only the cell views the grid has currently created.
                for(int j = 0; j < gdView.getChildCount(); j++ ) {
                    LinearLayout llay = (LinearLayout) gdView.getChildAt(j);
                    for(int x = 0; x < llay.getChildCount(); x++) {
                        if(llay.getChildAt(x) instanceof EditText){
                            EditText editText = (EditText) llay.getChildAt(x);
                            // The list index is the page times two plus the cell position. For
                            // example, the second cell on page 1 maps to 1 * 2 + 1 = 3.
                            int cam_idx = i * 2 + j;
                            MyBradeTroListItem cameraItem = mCamList.get(cam_idx);
                            cameraItem.setName(editText.getText().toString());
                            mCamList.set(cam_idx, cameraItem);
                            // Only the first EditText in a cell is read.
                            break;
                        }
                    }
                }
            }

            for(int i = 0; i < mCamList.size(); i++) {
                MyBradeTroListItem cameraItem = mCamList.get(i);
                JSONObject subinput = new JSONObject();
                subinput.put("sn", cameraItem.getSN());
                subinput.put("name", cameraItem.getName());
                snName.put(subinput);
            }

            input.put("sn_name", snName);
            // Sends the list position mTimeZoneIdx, not the tid stored in mValues.
            input.put("timezone", mTimeZoneIdx);

        } catch (JSONException ex) {
            // The error is only logged, and the request below is still sent with whatever was put
            // into input.
            ex.printStackTrace();
        }

        mTestAPI.setBSCamNameAndTimezone(input, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                ((AddCameraActivity)getActivity()).showProgressDialog(false);
                // A successful save closes the whole activity.
                getActivity().finish();
            }

            @Override
            public void onFail() {
                ((AddCameraActivity)getActivity()).showProgressDialog(false);
                // A failed save also hides the dialog and closes the activity.
                getActivity().finish();
            }
        });

    }

    /**
     * Each page has its own adapter holding that page's slice of the cameras.
     */
    class GridViewAdapter extends BaseAdapter {

        private List<MyBradeTroListItem> dataList;
        private Context mContext;

        public GridViewAdapter(Context context, List<MyBradeTroListItem> list, int page) {
            mContext = context;
            dataList = new ArrayList<>();

            // The slice runs from page * item_grid_num up to the next page start or the list end.
            // For page 2 with 2 per page that is indices 4 and 5, but with 5 cameras only index 4.
            int nPageNum = page * item_grid_num;
            int nMaxPageNum = nPageNum + item_grid_num;

            while(nPageNum < list.size() && nPageNum < nMaxPageNum){
                dataList.add( list.get(nPageNum) );
                nPageNum++;
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public MyBradeTroListItem getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convert_view, ViewGroup parent) {

            ViewHolder mHolder;

            // Inflates a cell and caches its views in the tag the first time; recycled cells reuse
            // the cached holder.
            if(convert_view == null){
                mHolder = new ViewHolder();
                convert_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addspotcam_preview_item, parent, false);
                mHolder.frameLayout = (FrameLayout)convert_view.findViewById(R.id.frameLayout);

                mHolder.imgCamStatus = (ImageView)convert_view.findViewById(R.id.img_cam_status);
                mHolder.imgPreview = (ImageView)convert_view.findViewById(R.id.img_preview);
                mHolder.tvStatus = (TextView)convert_view.findViewById(R.id.tv_cam_status);
                mHolder.editName = (EditText)convert_view.findViewById(R.id.editCamName);

                convert_view.setTag(mHolder);
            }else{
                mHolder = (ViewHolder)convert_view.getTag();
            }

            MyBradeTroListItem edge = getItem(position);

            // The name is set on every bind because a recycled cell still shows the previous
            // camera's text.
            mHolder.editName.setVisibility(View.VISIBLE);
            mHolder.editName.setText(edge.getName());

            int nStatus = edge.getAlive();
            int imgRes = 0;
            // The alive codes 1, 3, 2 and 0 each pick an icon and a label. Any other value shows
            // the connecting animation but leaves tvStatus unchanged from the layout or from the
            // cell's previous camera.
            switch (nStatus){
                case 1://online
                    imgRes = R.drawable.ani_connecting;
                    mHolder.tvStatus.setText(R.string.add_cam22_page03_text);
                    break;
                case 3://sleep
                    imgRes = R.drawable.img_sleep;
                    mHolder.tvStatus.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                    break;
                case 2://offline
                    imgRes = R.drawable.img_offline;
                    mHolder.tvStatus.setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                    break;
                case 0://turn off
                    imgRes = R.drawable.img_turnoff;
                    mHolder.tvStatus.setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                    break;
                default:
                    imgRes = R.drawable.ani_connecting;
                    break;
            }

            // The status icon is loaded through Glide by resource id.
            Glide.with(mContext).load(imgRes).into(mHolder.imgCamStatus);

            Glide.with(mContext).load(edge.getImageUrl()).listener(new RequestListener<Drawable>(){
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Once the preview loads, it is raised above the status icon. Returning false
                    // lets Glide set the drawable itself.
                    mHolder.imgPreview.bringToFront();
                    return false;
                }
            }).into(mHolder.imgPreview);

            return convert_view;
        }

        private class ViewHolder{
            FrameLayout frameLayout;
            ImageView imgCamStatus, imgPreview;
            TextView tvStatus;
            EditText editName;
        }
    }

}
