/*
 * Builds the add-camera screen where the user picks how a camera or base station connects, using
 * one layout that holds two sets of views. onCreateView looks up every view, reads the camera
 * model once from the host through AddCameraInterface, and calls initView. initView shows either
 * the Wi-Fi/cable pair or the Solo Pro pair, and attaches listeners only to the pair it shows.
 * Each listener writes connection settings into the host before asking it for another numbered
 * fragment, so the next screen can read those settings.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment27 extends Fragment
{
    private String TAG = "AddCameraFragment27";
    private TextView mTitle, mTextSoloPro, mTitleSoloPro;
	private ImageView mImg, mImgSoloPro;
	private Button connectViaWifi, connectViaCable, addCamToBase;
	private Button connectSoloProFirst, connectSoloProAdd;
    private LinearLayout mLayoutSoloPro;
    private View mViewDivider;

    private MyBradeTroGlobalVariable gData;
    private View mView;
    private int mCamModule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_27, container, false);
		connectViaWifi = (Button) mView.findViewById(R.id.connectViaWifi);
		connectViaCable = (Button) mView.findViewById(R.id.connectViaCable);
        addCamToBase = (Button) mView.findViewById(R.id.addCamToBase);
        mTitle = (TextView) mView.findViewById(R.id.add27_title);
        mImg = (ImageView) mView.findViewById(R.id.add27_img);
        mLayoutSoloPro = (LinearLayout) mView.findViewById(R.id.add27_solo_pro_layout);
        mViewDivider = mView.findViewById(R.id.add27_solo_pro_divider);
        mTextSoloPro = (TextView)mView.findViewById(R.id.add27_solo_pro_text);
        mTitleSoloPro = (TextView) mView.findViewById(R.id.text_add27_title_solo_pro);
        mImgSoloPro = (ImageView) mView.findViewById(R.id.add27_img_solo_pro);
        connectSoloProFirst = (Button) mView.findViewById(R.id.connectSoloProFirst);
        connectSoloProAdd = (Button)mView.findViewById(R.id.connectSoloProAdd);
        // Must be assigned before initView, because initView branches on it. The host activity has
        // to implement AddCameraInterface, or this cast throws ClassCastException.
        mCamModule = ((AddCameraInterface) getActivity()).getCamModule();
        initView();

        return mView;
    }

    @Override
    public void onStart()
    {
		// These calls cast to AddCameraActivity itself rather than to the interface, so the host
		// must be that class. The dialog is hidden and the title blanked each time the fragment
		// starts.
		super.onStart();
		((AddCameraActivity) getActivity()).showProgressDialog(false);
		((AddCameraActivity) getActivity()).setTitle("");
	}

    private void initView()
    {
        // Hidden for every model, and no listener is ever attached to it.
        addCamToBase.setVisibility(View.GONE);
        mTitle.setText(R.string.Add0701_title_bullet);
        // Chosen before the branch: MIBO and EvaPro get their own pictures and every other model
        // gets the default one. On the Solo Pro path this image is set but then made invisible.
        if(mCamModule == AddCameraActivity.BRADETRO_MIBO) mImg.setImageResource(R.drawable.ic_img_mibo);
        else if(mCamModule == AddCameraActivity.BRADETRO_EvaPro) mImg.setImageResource(R.drawable.ic_img_eva_pro);
		else mImg.setImageResource(R.drawable.ic_img_bc);

		// Every model except Solo Pro gets the Wi-Fi/cable choice. Solo Pro gets its own title,
		// image and two buttons instead.
		if(mCamModule != AddCameraActivity_Phone.BRADETRO_SOLO_PRO)
		{
            mTitle.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.VISIBLE);
            connectViaWifi.setVisibility(View.VISIBLE);
            connectViaCable.setVisibility(View.VISIBLE);
            mTitleSoloPro.setVisibility(View.GONE);
            mImgSoloPro.setVisibility(View.GONE);
            connectSoloProFirst.setVisibility(View.GONE);
            connectSoloProAdd.setVisibility(View.GONE);

            mTitle.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.VISIBLE);
            connectViaWifi.setVisibility(View.VISIBLE);
            connectViaCable.setVisibility(View.VISIBLE);
            mTitleSoloPro.setVisibility(View.GONE);
            mImgSoloPro.setVisibility(View.GONE);
            connectSoloProFirst.setVisibility(View.GONE);
            connectSoloProAdd.setVisibility(View.GONE);
            mLayoutSoloPro.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
            mTextSoloPro.setVisibility(View.GONE);


            // For the six listed models, Wi-Fi mode and dual band are both turned off, and the
            // host's add mode picks the next screen: true leads to fragment 7, false to 20. Any
            // other model, for example BC1, turns Wi-Fi mode on, sets base station mode to Wi-Fi
            // and goes to fragment 44.
            connectViaWifi.setOnClickListener(view -> {
                if (mCamModule == AddCameraActivity.BRADETRO_MIBO ||
                        mCamModule == AddCameraActivity.BRADETRO_EvaPro ||
                        mCamModule == AddCameraActivity.BRADETRO_PT1 ||
                        mCamModule == AddCameraActivity.BRADETRO_PT2 ||
                        mCamModule == AddCameraActivity.BRADETRO_MD1 ||
                        mCamModule == AddCameraActivity.BRADETRO_MBC1) {
                    ((AddCameraInterface) getActivity()).setIsWifiMode(false);
                    ((AddCameraInterface) getActivity()).setIsDualBand(false);
                    if (((AddCameraInterface) getActivity()).getAddMode()) {
                        ((AddCameraInterface) getActivity()).setFragment(7);
                    } else {
                        ((AddCameraInterface) getActivity()).setFragment(20);
                    }
                } else {
                    ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                    ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_WIFI);
                    ((AddCameraInterface) getActivity()).setFragment(44);
                }
            });


            // Whatever the model, this turns Wi-Fi mode off and selects Ethernet base station mode
            // before switching to fragment 31.
            connectViaCable.setOnClickListener(view -> {
                ((AddCameraInterface) getActivity()).setIsWifiMode(false);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_ETHERNET);
                ((AddCameraInterface) getActivity()).setFragment(31);
            });


		}
		else
		{
            // INVISIBLE keeps the space of the shared title and image in the layout, while GONE
            // removes the other views entirely.
            mTitle.setVisibility(View.INVISIBLE);
            mImg.setVisibility(View.INVISIBLE);
            connectViaWifi.setVisibility(View.GONE);
            connectViaCable.setVisibility(View.GONE);
            mLayoutSoloPro.setVisibility(View.GONE);
            mViewDivider.setVisibility(View.GONE);
            mTextSoloPro.setVisibility(View.GONE);

            mTitleSoloPro.setVisibility(View.VISIBLE);
            mImgSoloPro.setVisibility(View.VISIBLE);
            connectSoloProFirst.setVisibility(View.VISIBLE);
            connectSoloProAdd.setVisibility(View.VISIBLE);

            // Same settings and destination as the cable button on the other path.
            connectSoloProFirst.setOnClickListener(view -> {
                    ((AddCameraInterface) getActivity()).setIsWifiMode(false);
                    ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_ETHERNET);
                    ((AddCameraInterface) getActivity()).setFragment(31);
            });

            // Writes no connection settings before switching to fragment 47.
            connectSoloProAdd.setOnClickListener(view -> {
                ((AddCameraInterface)getActivity()).setFragment(47);
            });


		}
    }
}
