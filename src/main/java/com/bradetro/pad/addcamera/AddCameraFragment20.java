/*
 * Shows one step of the add-camera flow in which the instruction text, picture and button label
 * depend on the camera model reported by the host activity. onCreateView inflates the layout and
 * caches its views. onStart then reads getCamModule from the activity, fills the views for that
 * model and wires the button, which asks the activity through setFragment to move to another step.
 * A model that matches no branch keeps whatever the layout defines.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * Views are looked up once per view creation. Every use of mInfoText, mImageView, mTvLedBtn and
 * mLedBtn in onStart therefore depends on onCreateView having run first.
 */
public class AddCameraFragment20 extends Fragment {
    private String TAG = "AddCameraFragment20";
    private View mView;
    private LinearLayout mLedBtn;
    private MyBradeTroGlobalVariable gData;
    private TextView mInfoText;
    private ImageView mImageView;
    /**
     * Label inside the button. Only some model branches override its text, so the others keep the
     * layout's default label.
     */
    private TextView mTvLedBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_20, container, false);

        // The application object must be a MyBradeTroGlobalVariable, or this cast throws.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mLedBtn = (LinearLayout) mView.findViewById(R.id.layout_ledblink_btn);
        mInfoText = (TextView) mView.findViewById(R.id.text_info);
        mImageView = (ImageView) mView.findViewById(R.id.imageView1);
        mTvLedBtn = (TextView) mView.findViewById(R.id.text_ledblink_btn);

        return mView;
    }

    /**
     * These lifecycle overrides and the ones further down only call super and add no behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The branches are tested in order and at most one runs. Each test asks the activity
        // again, so the activity must still be attached and must implement AddCameraInterface, or
        // the cast throws ClassCastException.
        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
            mInfoText.setText(R.string.add_cam20_ringpage03_text);
            mImageView.setImageResource(R.drawable.chime);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
            mInfoText.setText(R.string.add_cam20_solopage03_text);
            mImageView.setImageResource(R.drawable.cmimg);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            // This two-paragraph text, "A" and "B" joined as "A\n\nB", is shared by the PANO,
            // PANO2, PANO3, EVA_2, MIBO, EvaPro, MBC1, BABYCAM, BABYCAM_PRO, FHD_2 and HELLO
            // branches. Only the picture and sometimes the button label differ between them.
            mInfoText.setText(String.format("%s\n\n%s", first, second));
            mImageView.setImageResource(R.drawable.img_ap_pano);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s", first, second));
            mImageView.setImageResource(R.drawable.ic_img_pano_2_reset);
            // PANO2 gets its own button label, while PANO3 and HELLO set the AddCam20_Btn_LEDBlink
            // label explicitly.
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink_pano2);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s", first, second));
            mImageView.setImageResource(R.drawable.ic_img_pano_3_reset);
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.img_led_eva2_pic3);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO ||
                  ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.ic_img_mibo_evapro_reset);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.ic_img_mbc1_reset);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM) {

            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            // BABYCAM and BABYCAM_PRO end up with the same text and the same picture.
            mImageView.setImageResource(R.drawable.babycam_pic3);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO) {

            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.babycam_pic3);
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2) {

            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.img_led_fhd2_pic3);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
            // RING_2 and SOLO_2 use single-paragraph texts. They are also the only models whose
            // button leads to step 41 instead of 9.
            mInfoText.setText(R.string.add_cam20_ring2page03_text);
            mImageView.setImageResource(R.drawable.img_ring2_back);
            mTvLedBtn.setText(R.string.Btn_LedBlink_ring2);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2) {
            mInfoText.setText(R.string.add_cam20_solo2page03_text);
            mImageView.setImageResource(R.drawable.cmimg);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3) {
            // SOLO_3 and SOLO_ECO share one text and differ only in the picture.
            mInfoText.setText(R.string.add_cam20_mqtt_page03_text);
            mImageView.setImageResource(R.drawable.img_add_solo3_reset);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
            mInfoText.setText(R.string.add_cam20_mqtt_page03_text);
            mImageView.setImageResource(R.drawable.img_add_solo_eco_reset);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1) {
            // This six-model group uses a different first paragraph and a continue-setup label.
            // Concatenating with two '\n' characters gives the same shape as the format calls in
            // the other branches.
            String third = getResources().getString(R.string.add_cam08_bullet_2);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            String final_text = third + '\n' + '\n' + second;
            mInfoText.setText(final_text);
            mTvLedBtn.setText(R.string.AddCam8_Btn_ContinueSetup);
            // The nested chain only picks the picture. It covers all six models of the outer
            // condition, so each of them gets an image.
            if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1 ||
                   ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1) {
                mImageView.setImageResource(R.drawable.img_reset_bc1);
            } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1 ||
                    ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2){
                mImageView.setImageResource(R.drawable.img_reset_pt1);
            } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1){
                mImageView.setImageResource(R.drawable.ic_img_md1_reset);
            } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1) {
                mImageView.setImageResource(R.drawable.img_reset_tc1);
            }
        } else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO) {
            String first = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String second = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",first, second));
            mImageView.setImageResource(R.drawable.ic_img_hello_reset);
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink);
        }



        // The listener is set on every onStart. setOnClickListener replaces the previous listener,
        // so coming back to this step does not stack handlers.
        mLedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read at click time rather than captured in onStart. SOLO_2 and
                // RING_2 go to step 41. Every other model, including those no branch above
                // matched, goes to step 9.
                if((((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2) ||
                        (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2)) {
                    ((AddCameraInterface) getActivity()).setFragment(41);
                } else {
                    ((AddCameraInterface) getActivity()).setFragment(9);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
