/*
 * Shows a connection-failed screen in the add-camera flow, with title, text and picture matched to
 * the camera model. onCreateView finds the views and reads the model from the host through
 * AddCameraInterface. It then lets initView set the content and button visibility, and wires the
 * buttons. Retry asks the host for fragment 32, the Wi-Fi button asks for fragment 7, and cancel
 * closes the host activity.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment28 extends Fragment
{
    private String TAG = "AddCameraFragment28";
    private TextView mTitle, mText;
    private ImageView mImg;
    private Button mBtnRetry, mBtnTryWifi;
    private Button mBtnCancel;

    private MyBradeTroGlobalVariable gData;
    private View mView;
    private int mCamModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_28, container, false);
        mBtnRetry = (Button) mView.findViewById(R.id.btnRetry);
        // In this layout the Wi-Fi button uses the addCamToBase id.
        mBtnTryWifi = (Button) mView.findViewById(R.id.addCamToBase);
        mBtnCancel = (Button) mView.findViewById(R.id.btnCancel);
        mTitle = (TextView) mView.findViewById(R.id.add28_title);
        mText = (TextView) mView.findViewById(R.id.add28_text);
        mImg = (ImageView) mView.findViewById(R.id.add28_img_1);
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();
        // Runs after the views and model are assigned, since it reads both. Listeners are attached
        // to all three buttons even when initView hides one, but a GONE button cannot be tapped.
        initView();
        mBtnRetry.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(32);
        });

        mBtnTryWifi.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(7);
        });

        mBtnCancel.setOnClickListener(view -> {
            // Ends the whole activity rather than only this fragment, leaving the add flow
            // entirely.
            getActivity().finish();
        });

        return mView;
    }

    private void initView()
    {
        // These are the defaults before the model branch, and only the BC1_P/TC1_P and Solo Pro
        // branches change them. A model that matches no branch keeps the title, text and image
        // defined in the layout.
        mBtnRetry.setVisibility(View.VISIBLE);
        mBtnTryWifi.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.GONE);
        // BC1 and BCW1 share one picture; PT1 and PT2 share another.
        if (mCamModel == AddCameraActivity.BRADETRO_BC1 ||
                mCamModel == AddCameraActivity.BRADETRO_BCW1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_bc1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_PT1 ||
                mCamModel == AddCameraActivity.BRADETRO_PT2) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_pt1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MD1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.ic_img_md1_failed);
        } else if (mCamModel == AddCameraActivity.BRADETRO_TC1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_tc1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_BC1_P ||
                mCamModel == AddCameraActivity.BRADETRO_TC1_P) {
            // BC1_P and TC1_P get the content_poe text and lose the Wi-Fi option, leaving retry as
            // the only action. TC1_P reuses the TC1 picture.
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content_poe);
            if (mCamModel == AddCameraActivity.BRADETRO_BC1_P) {
                mImg.setImageResource(R.drawable.img_bs_failed_bc1_p);
            } else {
                mImg.setImageResource(R.drawable.img_bs_failed_tc1);
            }
            mBtnTryWifi.setVisibility(View.GONE);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MIBO) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_mibo);
        } else if (mCamModel == AddCameraActivity.BRADETRO_EvaPro) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_eva_pro);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MBC1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.ic_img_mbc1_failed);
        } else if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
            // Solo Pro replaces the Wi-Fi option with cancel, so the user can either retry or
            // leave the flow.
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add_cam27_solopro_page02_text);
            mImg.setImageResource(R.drawable.ic_img_addcam_28_solo_pro);
            mBtnTryWifi.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.VISIBLE);
        }
    }
}
