/*
 * Shows one screen of the add-camera flow: it inflates the layout and caches its views in
 * onCreateView, then onStart fills the title, the info text and the picture for the camera model
 * that the host activity reports through AddCameraInterface.getCamModule(). The same step also
 * makes the setup button ask the host to switch to fragment 7. The host activity must implement
 * AddCameraInterface, because every branch and the click handler cast getActivity() to it. The
 * only state kept here is the set of view references that onCreateView assigns and onStart reads.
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

public class AddCameraFragment08 extends Fragment
{
    private String TAG = "AddCameraFragment08";

    /**
     * These view fields stay null until onCreateView runs, and onStart dereferences them without a
     * check, so they depend on the fragment lifecycle calling onCreateView before onStart.
     */
    private ImageView mImageView;
    private TextView mInfoText;
    private TextView mTitleText;
    private LinearLayout mSetupBtn;
    /**
     * Root of the inflated layout, which onCreateView returns so the fragment manager can place it
     * in the container.
     */
    private View mView;
    private MyBradeTroGlobalVariable gData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The false argument lets the container supply layout parameters without attaching the
        // view, because the fragment manager adds the returned view itself.
        mView = inflater.inflate(R.layout.phone_add_camera_new_8, container, false);
        // Assumes the application object is a MyBradeTroGlobalVariable; any other application class
        // makes this cast throw.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Each cast assumes the widget type declared for that id in phone_add_camera_new_8, and a
        // mismatch throws ClassCastException here. A missing id would leave the field null, which
        // fails later in onStart.
        mSetupBtn = (LinearLayout) mView.findViewById(R.id.layout_setup_btn);
        mTitleText = (TextView) mView.findViewById(R.id.text_title);
        mInfoText = (TextView) mView.findViewById(R.id.text_info);
        mImageView = (ImageView)mView.findViewById(R.id.imageView1);
        return mView;
    }


    /**
     * This and the other lifecycle overrides below that only call super add no behaviour of their
     * own.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onStart runs every time the fragment becomes visible again, so the texts and picture are
     * chosen afresh and the click listener is replaced on each return.
     */
    @Override
    public void onStart()
    { super.onStart();

        // The chain asks for the model again in every condition and tests top to bottom. The first
        // matching model decides the texts and picture, and any value no branch names falls
        // through to the final else.
        if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING)
        {
            mTitleText.setText(R.string.add_cam08_ringpage01_text);
            mInfoText.setText(R.string.add_cam08_ringpage02_text);
            mImageView.setImageResource(R.drawable.img_ap_ringchime);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_SOLO)
        {
            mTitleText.setText(R.string.add_cam08_solopage01_text);
            mInfoText.setText(R.string.add_cam08_solopage02_text);
            mImageView.setImageResource(R.drawable.img_ap_solo);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_PANO)
        {

            // The panorama info joins two strings with a blank line between them. For example, s1
            // "Press reset" and s2 "Wait" through "%s\n\n%s" give "Press reset", an empty line,
            // then "Wait".
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",s1 , s2));
            mImageView.setImageResource(R.drawable.img_ap_pano);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_PANO2)
        {

            mTitleText.setText(R.string.add_cam08_page01_text);
            // The second panorama model gets a single info string and no second paragraph.
            String s1 = getResources().getString(R.string.add_cam08_pano2_text);
            mInfoText.setText(s1);
            mImageView.setImageResource(R.drawable.ic_img_pano_2_reset);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_PANO3)
        {

            // The third panorama model uses the same title and info resources as the default
            // branch and differs only in its picture.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_page02_text);
            mInfoText.setText(s1);
            mImageView.setImageResource(R.drawable.ic_img_pano_3_reset);

        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_EVA_2 ||
                ((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_MIBO ||
                ((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_EvaPro ||
                ((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_MBC1   )
        {
            // These four models share the title and the two-part info text, and only the picture
            // below depends on the exact model.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",s1 , s2));

            // MIBO and EvaPro match neither inner test, so they get the shared else picture.
            if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_EVA_2)
            {
                mImageView.setImageResource(R.drawable.img_led_eva2_pic3);
            }
            else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_MBC1)
            {
                mImageView.setImageResource(R.drawable.ic_img_mbc1_reset);
            }
            else
                mImageView.setImageResource(R.drawable.ic_img_mibo_evapro_reset);


        }

        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_BABYCAM)
        {
            // BABYCAM and the BABYCAM_PRO branch below produce exactly the same title, text and
            // picture.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",s1 , s2));

            mImageView.setImageResource(R.drawable.babycam_pic3);

        }

        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",s1 , s2));

            mImageView.setImageResource(R.drawable.babycam_pic3);

        }
        else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_FHD_2)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_panopage01_text);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(String.format("%s\n\n%s",s1 , s2));

            mImageView.setImageResource(R.drawable.img_led_fhd2_pic3);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_SOLO_PRO)
        {
            // SOLO_PRO is the only branch that takes its title from its own resource instead of
            // the shared page title.
            mTitleText.setText(R.string.add_cam08_solopro_page01_text);
            mInfoText.setText(R.string.add_cam08_solopro_page02_text);
            mImageView.setImageResource(R.drawable.img_bs_reset);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_SOLO_2)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // The SOLO_2 and RING_2 branches both use this info resource, but each shows its own
            // picture.
            mInfoText.setText(R.string.add_cam08_page02_solo2_ring2_text);
            mImageView.setImageResource(R.drawable.img_ap_solo);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_SOLO_3)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            // The SOLO_3 and SOLO_ECO branches share this info text and differ only in the image.
            mInfoText.setText(R.string.add_cam08_page02_solo3_eco_text);
            mImageView.setImageResource(R.drawable.img_add_solo3_reset);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_SOLO_ECO)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_solo3_eco_text);
            mImageView.setImageResource(R.drawable.img_add_solo_eco_reset);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING_2)
        {
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_solo2_ring2_text);
            mImageView.setImageResource(R.drawable.img_ring2_back);
        }
        else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ||
                ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1)
        {
            // This group takes its title from the bullet resource. It builds the info with plain
            // concatenation, which yields the same blank-line layout as the String.format calls
            // above.
            mTitleText.setText(R.string.add_cam07_page09_bullet_text);
            String s1 = getResources().getString(R.string.add_cam08_bullet_2);
            String s2 = getResources().getString(R.string.add_cam01_panopage03_text);
            mInfoText.setText(s1 + "\n\n" + s2);

            // The inner tests cover all six models accepted by the outer condition, so every model
            // in this group gets a picture. BC1 and BCW1 share one image, and PT_1 and PT_2 share
            // another.
            if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
               ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1)
            {
                mImageView.setImageResource(R.drawable.img_reset_bc1);
            }
            else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1)
            {
                mImageView.setImageResource(R.drawable.img_reset_tc1);
            }
            else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                    ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 )
            {
                mImageView.setImageResource(R.drawable.img_reset_pt1);
            }
            else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1)
            {
                mImageView.setImageResource(R.drawable.ic_img_md1_reset);
            }
        }
        else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_HELLO)
        {
            // The HELLO branch uses the generic title and info resources but shows its own reset
            // picture.
            mTitleText.setText(R.string.add_cam08_page01_text);
            String s1 = getResources().getString(R.string.add_cam08_page02_text);
            mInfoText.setText(s1);
            mImageView.setImageResource(R.drawable.ic_img_hello_reset);
        }
        else
        {
            // Any model not named above, including values this chain does not know, gets the
            // generic title, the generic info text and the img_ap_hd picture.
            mTitleText.setText(R.string.add_cam08_page01_text);
            mInfoText.setText(R.string.add_cam08_page02_text);
            mImageView.setImageResource(R.drawable.img_ap_hd);

        }

        // The listener calls getActivity() when the button is clicked rather than capturing the
        // activity now. It hands navigation to the host, which picks the page from the index
        // passed in.
        mSetupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                ((AddCameraInterface)getActivity()).setFragment(7);  //next fragment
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
