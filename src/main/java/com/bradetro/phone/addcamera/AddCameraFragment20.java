/*
 * Shows one step of the add-camera flow, with an instruction text, a picture and one button.
 * onCreateView inflates the layout and stores the view references, and onStart fills those views
 * for the camera model that the hosting activity reports through
 * AddCameraInterface.getCamModule(). When the button is tapped, the same host is told which step
 * to show next via setFragment. The host activity must implement AddCameraInterface, because every
 * read casts getActivity() to it. The views are only filled in onStart, so onCreateView must have
 * stored them first.
 */
package com.bradetro.phone.addcamera;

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
 * Keeps no model state of its own: the model is read from the activity again on every start and
 * every tap, so a change there takes effect on the next start or tap.
 */
public class AddCameraFragment20 extends Fragment {

    private String                      TAG = "AddCameraFragment20";
    /**
     * Root view returned from onCreateView; the other view fields are looked up inside it.
     */
    private View                        mView;
    private MyBradeTroGlobalVariable     gData;
    /**
     * Clickable container for the button; the click listener goes on this layout, while mTvLedBtn
     * is only its label.
     */
    private LinearLayout                mLedBtn;
    private TextView                    mInfoText;
    private TextView                    mTvLedBtn;
    private ImageView                   mImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.phone_add_camera_new_20, container, false);
        // Casts the Application object, so the app's Application class must be
        // MyBradeTroGlobalVariable or a ClassCastException is thrown.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mLedBtn = mView.findViewById(R.id.layout_ledblink_btn);
        mInfoText = mView.findViewById(R.id.text_info);
        mImageView = mView.findViewById(R.id.imageView1);
        mTvLedBtn = mView.findViewById(R.id.text_ledblink_btn);

        return mView;
    }

    /**
     * These lifecycle overrides only call through to Fragment; no extra work is done on activity
     * creation, view destruction, resume or pause.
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
        // Each branch sets the text and picture for one model or model group, and the first
        // matching branch wins. A model that matches no branch keeps the layout's default text and
        // image. The button label changes only in branches that call mTvLedBtn.setText; the others
        // keep the label from the layout.
        String instructionText;

        // getCamModule() is called again for every comparison rather than read once into a local,
        // so each test sees the host's current value.
        if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING) {
            instructionText = getString(R.string.add_cam20_ringpage03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.chime);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO) {
            instructionText = getString(R.string.add_cam20_solopage03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.cmimg);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO) {
            // Models that are put into AP mode get two paragraphs, the AP-mode instruction and
            // then the shared manual text, joined by a blank line; for example "A" and "B" become
            // "A\n\nB".
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_ap_pano);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO2) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.ic_img_pano_2_reset);
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink_pano2);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO3) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.ic_img_pano_3_reset);
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EVA_2) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_led_eva2_pic3);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MIBO ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.ic_img_mibo_evapro_reset);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MBC1) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.ic_img_mbc1_reset);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.babycam_pic3);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.babycam_pic3);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_FHD_2) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_led_fhd2_pic3);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2){
            instructionText = getString(R.string.add_cam20_ring2page03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_ring2_back);
            mTvLedBtn.setText(R.string.Btn_LedBlink_ring2);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2) {
            instructionText = getString(R.string.add_cam20_solo2page03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.cmimg);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3) {
            instructionText = getString(R.string.add_cam20_mqtt_page03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_add_solo3_reset);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
            instructionText = getString(R.string.add_cam20_mqtt_page03_text);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.img_add_solo_eco_reset);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1) {
            String apText = getResources().getString(R.string.add_cam08_bullet_2);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mTvLedBtn.setText(R.string.AddCam8_Btn_ContinueSetup);
            if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
                    ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1) {
                mImageView.setImageResource(R.drawable.img_reset_bc1);
            } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1) {
                mImageView.setImageResource(R.drawable.img_reset_tc1);
            } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                    ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ) {
                mImageView.setImageResource(R.drawable.img_reset_pt1);
            } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1) {
                mImageView.setImageResource(R.drawable.ic_img_md1_reset);
            }
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_HELLO) {
            String apText = getResources().getString(R.string.add_cam20_switch_ap_mode_text);
            String manualText = getResources().getString(R.string.add_cam01_panopage03_text);
            instructionText = String.format("%s\n\n%s", apText, manualText);
            mInfoText.setText(instructionText);
            mImageView.setImageResource(R.drawable.ic_img_hello_reset);
            mTvLedBtn.setText(R.string.AddCam20_Btn_LEDBlink);
        }

        // Setting the listener replaces any listener from an earlier onStart, so only one handler
        // is attached after each start.
        mLedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module is read again when the button is tapped. SOLO_2, SOLO_3, SOLO_ECO and
                // RING_2 call setFragment(41). Every other model calls setFragment(9), including a
                // model that matched none of the branches above.
                if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2 ||
                        ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3 ||
                        ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO ||
                        ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2) {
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
