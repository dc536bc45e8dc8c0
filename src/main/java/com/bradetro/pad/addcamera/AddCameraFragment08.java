/*
 * Sets the title, info text and image of one step of the add-camera flow from the camera module
 * the hosting activity reports, and hands control back to the activity's step 7 when the setup
 * button is tapped. onCreateView inflates the layout and keeps references to the views; onStart
 * then fills them and attaches the click listener. The host activity must implement
 * AddCameraInterface, because every module check and the button casts getActivity() to it. Because
 * the views are filled in onStart rather than onCreateView, the texts and image are chosen again
 * each time the fragment starts, from whatever module the activity returns at that moment.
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

public class AddCameraFragment08 extends Fragment {


    private String TAG = AddCameraFragment08.class.getSimpleName();
    private View mView;
    private MyBradeTroGlobalVariable gData;

    /**
     * These four views are looked up once in onCreateView and only written in onStart, so
     * onCreateView must run first; the fragment lifecycle guarantees that order.
     */
    private LinearLayout mSetupBtn;
    private TextView mTitleText;
    private TextView mInfoText;
    private ImageView mImageView;

    /**
     * The framework recreates fragments by reflection, for example after a configuration change,
     * so a public no-argument constructor has to exist and must not take setup data.
     */
    public AddCameraFragment08() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_8, container, false);
        // The application object must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // findViewById returns null when an id is absent from the inflated layout, and the
        // matching setText or setImageResource call in onStart would then throw
        // NullPointerException.
        mSetupBtn = (LinearLayout) mView.findViewById(R.id.layout_setup_btn);
        mTitleText = (TextView) mView.findViewById(R.id.text_title);
        mInfoText = (TextView) mView.findViewById(R.id.text_info);
        mImageView = (ImageView) mView.findViewById(R.id.imageView1);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the base class; all per-module work happens in onStart.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only delegates; the cached view references stay set after the view is destroyed and are
        // replaced the next time onCreateView runs.
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        // The chain below is first-match-wins: each else-if asks the activity for its module
        // again, and a module value matching no constant falls through to the final else with the
        // default title, text and hd image.
        super.onStart();

        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
            // RING and SOLO are the only branches that set the title from a module-specific
            // string; most of the others share add_cam08_page01_text.
            mTitleText.setText(R.string.add_cam08_ringpage01_text);
            mInfoText.setText(R.string.add_cam08_ringpage02_text);
            mImageView.setImageResource(R.drawable.img_ap_ringchime);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
            mTitleText.setText(R.string.add_cam08_solopage01_text);
            mInfoText.setText(R.string.add_cam08_solopage02_text);
            mImageView.setImageResource(R.drawable.img_ap_solo);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // The two strings are joined with a blank line between them, so "A" and "B" become
            // "A\n\nB" in a single TextView.
            String info1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String info2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format(
                    "%s\n\n%s", info1, info2));
            mImageView.setImageResource(R.drawable.img_ap_pano);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // PANO2 and PANO3 show one info string without the second paragraph that PANO adds.
            String info1 = getResources().getString(R.string.add_cam08_pano2_text);
            mInfoText.setText(info1);
            mImageView.setImageResource(R.drawable.ic_img_pano_2_reset);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_page02_text);
            mInfoText.setText(info1);
            mImageView.setImageResource(R.drawable.ic_img_pano_3_reset);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
            // EVA_2, MIBO, EvaPro and MBC1 share the title and two-paragraph text; only the image
            // differs, chosen by the nested check below.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String info2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format(
                    "%s\n\n%s", info1, info2));
            // EVA_2 and MBC1 each get their own image, and any other module reaching this branch,
            // which can only be MIBO or EvaPro, shares one image.
            if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2) {
                mImageView.setImageResource(R.drawable.img_led_eva2_pic3);
            } else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
                mImageView.setImageResource(R.drawable.ic_img_mbc1_reset);
            }
            else {
                mImageView.setImageResource(R.drawable.ic_img_mibo_evapro_reset);
            }
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM) {
            // BABYCAM and BABYCAM_PRO set identical resources, including the same babycam_pic3
            // image.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String info2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format(
                    "%s\n\n%s", info1, info2));
            mImageView.setImageResource(R.drawable.babycam_pic3);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String info2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format(
                    "%s\n\n%s", info1, info2));
            mImageView.setImageResource(R.drawable.babycam_pic3);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String info2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format(
                    "%s\n\n%s", info1, info2));
            mImageView.setImageResource(R.drawable.img_led_fhd2_pic3);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // SOLO_2 and RING_2 share this info string but show different images; SOLO_2 uses the
            // same image as the original SOLO branch.
            mInfoText.setText(R.string.add_cam08_page02_solo2_ring2_text);
            mImageView.setImageResource(R.drawable.img_ap_solo);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // SOLO_3 and SOLO_ECO share this info string and differ only in the image.
            mInfoText.setText(R.string.add_cam08_page02_solo3_eco_text);
            mImageView.setImageResource(R.drawable.img_add_solo3_reset);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_solo3_eco_text);
            mImageView.setImageResource(R.drawable.img_add_solo_eco_reset);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_solo2_ring2_text);
            mImageView.setImageResource(R.drawable.img_ring2_back);
        }
// bc1
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1) {
            // This group uses its own title and joins its two strings with "+" rather than
            // String.format, giving the same "first\n\nsecond" layout as the other branches.
            mTitleText.setText(R.string.add_cam07_page09_bullet_text);
            String info1 = getResources().getString(R.string.add_cam08_bullet_2) + "\n\n" + getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(info1);

            // Every module that enters this branch is matched by one of the four image checks, so
            // the image is always replaced here: BC1 and BCW1 share one image, PT1 and PT2 share
            // another, and MD1 and TC1 each have their own.
            if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1) {
                mImageView.setImageResource(R.drawable.img_reset_bc1);
            } else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
                    || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2) {
                mImageView.setImageResource(R.drawable.img_reset_pt1);
            } else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1 ) {
                mImageView.setImageResource(R.drawable.ic_img_md1_reset);
            } else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1 ) {
                mImageView.setImageResource(R.drawable.img_reset_tc1);
            }
        } else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO) {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String info1 = getResources().getString(R.string.add_cam08_page02_text);
            mInfoText.setText(info1);
            mImageView.setImageResource(R.drawable.ic_img_hello_reset);
        }
        else {
            // Reached for any module matching none of the constants above.
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_text);
            mImageView.setImageResource(R.drawable.img_ap_hd);
        }

        // A new listener is set on every onStart and replaces the previous one, so repeated starts
        // do not stack handlers.
        mSetupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(7);
            }
        });


    }

    @Override
    public void onResume() {
        // Only delegates to the base class.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only delegates to the base class.
        super.onPause();
    }
}
