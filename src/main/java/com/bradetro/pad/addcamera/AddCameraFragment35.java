/*
 * Shows up to four cameras attached to a base station in a two-by-two grid, each with a status
 * icon, a status label and a preview image, and lets the user pick the next add-camera step with
 * Yes (step 36) or No (step 37). onCreateView wires the views into four parallel arrays indexed by
 * grid slot. onStart then fetches the station's device list and fills the slots in list order, and
 * onResume and onPause do nothing extra, so the grid shows the response from the most recent
 * onStart.
 */
package com.bradetro.pad.addcamera;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradetro.R;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment35 extends Fragment {

    private String TAG = "AddCameraFragment35";

    private View mView;
    private Button mBtnNo;
    private Button mBtnYes;

    private TestAPI mTestAPI = new TestAPI();
    private String mBaseStationSn;
    private ArrayList<MyBradeTroListItem> mCamList;

    /**
     * Index i in all four arrays is the same grid slot, 0 top left, 1 top right, 2 bottom left and
     * 3 bottom right, and their length of four caps how many cameras are shown.
     */
    private LinearLayout mCameraLayout[] = new LinearLayout[4];
    private ImageView imgPreview[] = new ImageView[4];
    private ImageView imgStatus[] = new ImageView[4];
    private TextView tvStatus[] = new TextView[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment35, container, false);

        mCameraLayout[0] = (LinearLayout) mView.findViewById(R.id.layout_top_left);
        imgPreview[0] = (ImageView) mView.findViewById(R.id.img_preview_top_left);
        imgStatus[0] = (ImageView) mView.findViewById(R.id.img_cam_status_top_left);
        tvStatus[0] = (TextView) mView.findViewById(R.id.tv_cam_status_top_left);

        mCameraLayout[1] = (LinearLayout) mView.findViewById(R.id.layout_top_right);
        imgPreview[1] = (ImageView) mView.findViewById(R.id.img_preview_top_right);
        imgStatus[1] = (ImageView) mView.findViewById(R.id.img_cam_status_top_right);
        tvStatus[1] = (TextView) mView.findViewById(R.id.tv_cam_status_top_right);

        mCameraLayout[2] = (LinearLayout) mView.findViewById(R.id.layout_bottom_left);
        imgPreview[2] = (ImageView) mView.findViewById(R.id.img_preview_bottom_left);
        imgStatus[2] = (ImageView) mView.findViewById(R.id.img_cam_status_bottom_left);
        tvStatus[2] = (TextView) mView.findViewById(R.id.tv_cam_status_bottom_left);

        mCameraLayout[3] = (LinearLayout) mView.findViewById(R.id.layout_bottom_right);
        imgPreview[3] = (ImageView) mView.findViewById(R.id.img_preview_bottom_right);
        imgStatus[3] = (ImageView) mView.findViewById(R.id.img_cam_status_bottom_right);
        tvStatus[3] = (TextView) mView.findViewById(R.id.tv_cam_status_bottom_right);

        mBtnNo = (Button)mView.findViewById(R.id.btnNo);
        mBtnYes = (Button) mView.findViewById(R.id.btnYes);

        mBtnNo.setOnClickListener((v)->{
            //go fragment 37
            ((AddCameraInterface) getActivity()).setFragment(37);
        });

        mBtnYes.setOnClickListener((v)->{
            //go fragment 36
            ((AddCameraInterface) getActivity()).setFragment(36);
        });

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        ((AddCameraActivity)getActivity()).showProgressDialog(false);

        // Falls back to "-1" when no serial was passed, and that value is still sent to the
        // server.
        mBaseStationSn = getArguments().getString("BaseStationSn", "-1");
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
        // A fresh list on each call, so a second onStart does not add the cameras again on top of
        // the old entries.
        mCamList = new ArrayList<>();


        mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray resJsonArray) {
                // The response can arrive after the fragment has left its activity, and the Glide
                // and cast calls below need an activity.
                if (getActivity() == null) {
                    return;
                }
                try {

                    for (int i = 0; i < resJsonArray.length(); i = i + 1) {
                        JSONObject itemJsonObject = resJsonArray.getJSONObject(i);
                        // Only entries whose serial contains swc005, case-insensitively, are kept
                        // as cameras, and the base station entry is skipped; if any entry lacks
                        // sn, or a kept one lacks alive or img, the JSONException ends the
                        // callback before any slot is filled.
                        if(itemJsonObject.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                            MyBradeTroListItem item = new MyBradeTroListItem();
                            item.setSN(itemJsonObject.getString("sn"));
                            item.setAlive(itemJsonObject.getInt("alive"));
                            item.setImageUrl(itemJsonObject.getString("img"));
                            mCamList.add(item);
                        }
                    }

                    // Stops at the shorter of the list and the four slots: with five cameras only
                    // the first four in response order appear, and slots beyond the camera count
                    // are left as laid out.
                    for(int i=0;i<mCamList.size() && i<mCameraLayout.length;i++){
                        MyBradeTroListItem item = mCamList.get(i);
                        // Default status icon: alive 1 keeps it, and any alive value outside 0 to
                        // 3 also keeps it while leaving the label text and preview visibility
                        // untouched.
                        int imgRes = R.drawable.ani_connecting;
                        switch (item.getAlive()){
                            case 0:
                                imgRes = R.drawable.img_turnoff;
                                tvStatus[i].setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                                imgPreview[i].setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                tvStatus[i].setText(R.string.add_cam22_page03_text);
                                imgPreview[i].setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                imgRes = R.drawable.img_offline;
                                tvStatus[i].setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                                imgPreview[i].setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                imgRes = R.drawable.img_sleep;
                                tvStatus[i].setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                                imgPreview[i].setVisibility(View.INVISIBLE);
                                break;
                        }

                        mCameraLayout[i].setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(imgRes).into(imgStatus[i]);

                        // Copies i into a variable that never changes so the listener below can
                        // capture it.
                        int pos = i;
                        // Loads the camera's image URL into the preview; on success the preview is
                        // raised above its sibling views, and returning false from both callbacks
                        // lets Glide still set or report the result itself.
                        Glide.with(getActivity()).load(item.getImageUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imgPreview[pos].bringToFront();

                                return false;
                            }
                        }).into(imgPreview[i]);
                    }


                } catch (JSONException e) {
                    // Printing the stack trace is the only handling, so the grid stays as laid
                    // out.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {


            }
        });
    }
}
