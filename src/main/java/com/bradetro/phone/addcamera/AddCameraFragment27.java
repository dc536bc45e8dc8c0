/*
 * Shows the connection-choice step of the add-camera flow and picks which controls to show from
 * the camera model that the hosting activity reports. onCreateView binds two sets of views, a
 * standard Wi-Fi/cable set and a Solo Pro set. It reads the model once into mCamModule and then
 * calls initView, which shows one set, hides the other and wires that set's buttons. Each button
 * handler writes connection settings into the activity through AddCameraInterface before asking it
 * to switch fragments. The host activity must therefore implement AddCameraInterface, and it must
 * also be an AddCameraActivity_Phone for the casts in onStart.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment27 extends Fragment {

    private String TAG = "AddCameraFragment27";

    private View mView;
    private Button connectViaCable, connectViaWifi, connectSoloProFirst, connectSoloProAdd;
    private TextView mTitle, mTitleSoloPro;

    /**
     * Model code read from the activity in onCreateView; both initView and the Wi-Fi click handler
     * branch on it, so it must be set before initView runs.
     */
    private int mCamModule;
    private ImageView mImg;
    private ImageView mImgSoloPro;
    private View mViewImg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.phone_add_camera_new_27, container, false);
        mTitle = mView.findViewById(R.id.text_add27_title);
        mViewImg = mView.findViewById(R.id.add_27_background);
        mImg = mView.findViewById(R.id.add27_img);
        connectViaWifi = mView.findViewById(R.id.connectViaWifi);
        connectViaCable = mView.findViewById(R.id.connectViaCable);

        mTitleSoloPro = mView.findViewById(R.id.text_add27_title_solo_pro);
        mImgSoloPro = mView.findViewById(R.id.add27_img_solo_pro);
        connectSoloProFirst = mView.findViewById(R.id.connectSoloProFirst);
        connectSoloProAdd = mView.findViewById(R.id.connectSoloProAdd);

        // Must come before initView, since every visibility and image choice depends on it; the
        // cast throws ClassCastException if the activity does not implement AddCameraInterface.
        mCamModule = ((AddCameraInterface) getActivity()).getCamModule();
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts, including a return from the back stack, so the
        // progress dialog is hidden and the title is cleared again on every return.
        super.onStart();
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
        ((AddCameraActivity_Phone) getActivity()).setTitle("");

    }

    private void initView() {
        // Only MIBO and EvaPro get their own image; every other model gets the generic one, and
        // for Solo Pro that image is then made invisible below.
        if (mCamModule == AddCameraActivity_Phone.BRADETRO_MIBO) {
            mImg.setImageResource(R.drawable.ic_img_mibo);
        }
        else if (mCamModule == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            mImg.setImageResource(R.drawable.ic_img_eva_pro);
        }
        else {
            mImg.setImageResource(R.drawable.ic_img_bc);
        }
        if(mCamModule != AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            // show the Wi-Fi / cable options
            mTitle.setVisibility(View.VISIBLE);
            mViewImg.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.VISIBLE);
            connectViaWifi.setVisibility(View.VISIBLE);
            connectViaCable.setVisibility(View.VISIBLE);
            // The Solo Pro views use GONE so they take no layout space, while the Solo Pro branch
            // hides the standard title and image with INVISIBLE, so they keep theirs.
            mTitleSoloPro.setVisibility(View.GONE);
            mImgSoloPro.setVisibility(View.GONE);
            connectSoloProFirst.setVisibility(View.GONE);
            connectSoloProAdd.setVisibility(View.GONE);
            connectViaWifi.setOnClickListener(view -> {
                // The listed models are set up as direct Wi-Fi cameras with dual band off, and add
                // mode then picks fragment 7 or 20; any other model, such as BC1 or TC1, instead
                // gets the Wi-Fi base-station mode and goes to fragment 44.
                if (mCamModule == AddCameraActivity_Phone.BRADETRO_MIBO ||
                        mCamModule == AddCameraActivity_Phone.BRADETRO_EvaPro ||
                        mCamModule == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                        mCamModule == AddCameraActivity_Phone.BRADETRO_PT_2 ||
                        mCamModule == AddCameraActivity_Phone.BRADETRO_MD_1 ||
                        mCamModule == AddCameraActivity_Phone.BRADETRO_MBC1) {
                    ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                    ((AddCameraInterface) getActivity()).setIsDualBand(false);
                    if (((AddCameraInterface) getActivity()).getAddMode()) {
                        ((AddCameraInterface) getActivity()).setFragment(7);
                    } else {
                        ((AddCameraInterface) getActivity()).setFragment(20);

                    }
                } else {
                    ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                    ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_WIFI);
                    ((AddCameraInterface) getActivity()).setFragment(44);
                }
            });
            // The cable path turns Wi-Fi mode off and selects the Ethernet base-station mode
            // before showing fragment 31; connectSoloProFirst makes the same three calls.
            connectViaCable.setOnClickListener(view -> {
                ((AddCameraInterface) getActivity()).setIsWifiMode(false);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET);
                ((AddCameraInterface) getActivity()).setFragment(31);
            });
        }
        else {
            // hide the standard options, show the Solo Pro ones
            mTitle.setVisibility(View.INVISIBLE);
            mViewImg.setVisibility(View.INVISIBLE);
            mImg.setVisibility(View.INVISIBLE);
            connectViaWifi.setVisibility(View.GONE);
            connectViaCable.setVisibility(View.GONE);
            mTitleSoloPro.setVisibility(View.VISIBLE);
            mImgSoloPro.setVisibility(View.VISIBLE);
            connectSoloProFirst.setVisibility(View.VISIBLE);
            connectSoloProAdd.setVisibility(View.VISIBLE);
            // This button follows the same Ethernet path as the cable button, leading to fragment
            // 31 with Wi-Fi mode off.
            connectSoloProFirst.setOnClickListener(view -> {
                ((AddCameraInterface) getActivity()).setIsWifiMode(false);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET);
                ((AddCameraInterface) getActivity()).setFragment(31);
            });
            // This button only switches fragments and leaves Wi-Fi mode and base-station mode at
            // whatever values the activity already holds.
            connectSoloProAdd.setOnClickListener(view -> {
                ((AddCameraInterface) getActivity()).setFragment(47);
            });
        }
    }
}
