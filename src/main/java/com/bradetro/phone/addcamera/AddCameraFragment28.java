/*
 * Shows the connection-failed step of the add-camera flow, with its title, text and image chosen
 * by camera model. onCreateView binds the views and reads the model from the activity. It then
 * calls initView to set the content and button visibility, and only after that wires the buttons:
 * Retry goes to fragment 32, the Wi-Fi button goes to fragment 7, and Cancel finishes the
 * activity. initView starts from defaults, with Retry and Wi-Fi shown and Cancel gone, and each
 * model branch overrides only what differs. A model that matches no branch keeps the layout's own
 * text and image along with those default buttons.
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment28 extends Fragment {
    private String TAG = "AddCameraFragment28";

    private TextView mTitle;
    private Button mBtnRetry, mBtnTryWifi, mBtnCancel;
    private TextView mText;
    private ImageView mImg;
    /**
     * Read once in onCreateView, before initView, which branches on it.
     */
    private int mCamModel;

    // singleton
    private MyBradeTroGlobalVariable gData;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.phone_add_camera_new_28, container, false);
        mBtnRetry = mView.findViewById(R.id.btnRetry);
        mBtnTryWifi = mView.findViewById(R.id.addCamToBase);
        mBtnCancel = mView.findViewById(R.id.btnCancel);
        mTitle = mView.findViewById(R.id.tvTitle);
        mText = mView.findViewById(R.id.add28_text);
        mImg = mView.findViewById(R.id.add28_img_1);

        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();

        initView();

        // Listeners are set on all three buttons whatever the model; a button that initView made
        // GONE cannot be tapped, so its listener never fires.
        mBtnRetry.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(32);
        });
        mBtnTryWifi.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(7);
        });
        // Finishes the whole activity rather than just this step; only the Solo Pro branch makes
        // this button visible.
        mBtnCancel.setOnClickListener(view -> {
            getActivity().finish();
        });
        return mView;
    }

    private void initView() {
        // initial
        mBtnRetry.setVisibility(View.VISIBLE);
        mBtnTryWifi.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.GONE);

        // BC1 and BCW1 share one failure image and keep both Retry and the Wi-Fi option.
        if (mCamModel == AddCameraActivity_Phone.BRADETRO_BC1 || mCamModel == AddCameraActivity_Phone.BRADETRO_BCW1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_bc1);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_BC1_P) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_bc1_p);
            // BC1_P hides the Wi-Fi option, leaving Retry as the only button.
            mBtnTryWifi.setVisibility(View.GONE);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_TC1_P) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_tc1);
            // TC1_P uses the same image as TC1, but unlike TC1 it hides the Wi-Fi option.
            mBtnTryWifi.setVisibility(View.GONE);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_TC1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_tc1);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_PT_1 || mCamModel == AddCameraActivity_Phone.BRADETRO_PT_2) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_pt1);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MD_1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.ic_img_md1_failed);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MIBO) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_mibo);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.img_bs_failed_eva_pro);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MBC1) {
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add28_connect_failed_content);
            mImg.setImageResource(R.drawable.ic_img_mbc1_failed);
        }
        else if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            // Solo Pro is the only branch that replaces the body text and swaps the Wi-Fi button
            // for Cancel, so the user is offered Retry or Cancel.
            mTitle.setText(R.string.add28_connect_failed_title);
            mText.setText(R.string.add_cam27_solopro_page02_text);
            mImg.setImageResource(R.drawable.ic_img_addcam_28_solo_pro);
            mBtnTryWifi.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.VISIBLE);
        }

    }
}
