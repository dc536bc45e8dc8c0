/*
 * Shows one setup step of the add-camera flow, tailored to the model the host activity reports. It
 * picks a picture and step texts, shows or hides a fourth step and a Wi-Fi warning, and builds a
 * help sentence with a tappable link. onCreateView inflates the layout and looks up the views
 * once. onStart then reads getCamModule, getIsDualBand and getLanguage from the host activity,
 * fills those views, and wires navigation through setFragment: the next button goes to 41 or 9,
 * and the link goes to 8. The fragment keeps no model state of its own; every decision asks the
 * activity again.
 */
package com.bradetro.phone.addcamera;

import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_BABYCAM;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_BC1;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_BCW1;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_EVA_2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_EvaPro;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_FHD_2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_HELLO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_MBC1;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_MD_1;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_MIBO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_PANO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_PANO2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_PANO3;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_PT_1;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_PT_2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_RING;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_RING_2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_SOLO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_SOLO_2;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_SOLO_3;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_SOLO_ECO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_SOLO_PRO;
import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.BRADETRO_TC1;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;

/**
 * Must be hosted by an activity that is both an AddCameraActivity_Phone and an AddCameraInterface,
 * since getActivity() is cast to each; any other host makes onStart throw ClassCastException.
 */
public class AddCameraFragment07 extends Fragment {

    private String TAG = "AddCameraFragment07";

    private View mView;
    /**
     * These views are looked up once in onCreateView and rewritten in onStart; any text, picture
     * or visibility a model's branch does not set keeps the layout's default.
     */
    private LinearLayout mLayoutInfo, mNextBtn, mLayoutFourth, mLayoutWarning;
    private TextView mPressHereText, mFirsText, mSecondText, mThirdText, mFourthText, mTitle, mInfo, mWarning;
    private ImageView imgCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        mView = inflater.inflate(R.layout.phone_add_camera_new_7, container, false);

        mLayoutInfo = (LinearLayout) mView.findViewById(R.id.layoutInfo);
        mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
        mPressHereText = (TextView) mView.findViewById(R.id.text_press_here);
        mFirsText = (TextView) mView.findViewById(R.id.firstext);
        mSecondText = (TextView) mView.findViewById(R.id.secondtext);
        mThirdText = (TextView) mView.findViewById(R.id.thirdtext);
        mFourthText = (TextView) mView.findViewById(R.id.fourthtext);
        imgCamera = (ImageView) mView.findViewById(R.id.imgCamera);
        mTitle = (TextView) mView.findViewById(R.id.tvTitle);
        mInfo = (TextView) mView.findViewById(R.id.tvInfo);
        mWarning = (TextView) mView.findViewById(R.id.tvWarning);
        // Only some branches in onStart change the visibility of the fourth-step row and the Wi-Fi
        // warning row, so both start in whatever state the layout gives them.
        mLayoutFourth = (LinearLayout) mView.findViewById(R.id.layout_fourth);
        mLayoutWarning = (LinearLayout) mView.findViewById(R.id.layout_wifi_warning);
        return mView;
    }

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
        ((AddCameraActivity_Phone) getActivity()).setTitle(getString(R.string.add_cam_page05_text));
        // The checks run in order and the first matching model wins; a model with no branch here
        // keeps the layout's default picture and step texts. Each check calls getCamModule() again
        // on a fresh cast of getActivity().
        if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_b_ringchime));
            mFirsText.setText(R.string.add_cam07_ringpage03_text);
            mSecondText.setText(R.string.add_cam07_ringpage04_text);
            mThirdText.setText(R.string.add_cam07_ringpage05_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_o_solo));
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_o_pano));
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_pano_2_light_r));
            mSecondText.setText(R.string.add_cam07_pano2_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO3) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_pano_3_light_o));
            mSecondText.setText(R.string.add_cam07_page04_text);
            // The warning text changes here, but mLayoutWarning's visibility is not touched, so
            // whether PANO3 shows it depends on the layout default.
            mWarning.setText(R.string.add_cam07_pano3_hz_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_PRO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_solopro_led_o));
            mTitle.setText(R.string.add_cam07_solopro_page01_text);
            mInfo.setText(R.string.add_cam07_solopro_page02_text);
            mFirsText.setText(R.string.add_cam07_solopro_page03_text);
            mSecondText.setText(R.string.add_cam07_solopro_page04_text);
            mThirdText.setText(R.string.add_cam07_solopro_page05_text);
            // The fourth row is made visible here, but mFourthText is not set, so SOLO_PRO shows
            // the layout's own fourth-step text.
            mLayoutFourth.setVisibility(View.VISIBLE);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_o_solo));
            // SOLO_2, SOLO_3 and SOLO_ECO differ only in their picture. Together with RING_2, they
            // are the models the next button sends to step 41 instead of 9.
            mTitle.setText(R.string.add_cam41_page01_text);
            mThirdText.setText(R.string.add_cam07_page05_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo3_light_o));
            mTitle.setText(R.string.add_cam41_page01_text);
            mThirdText.setText(R.string.add_cam07_page05_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo_eco_light_o));
            mTitle.setText(R.string.add_cam41_page01_text);
            mThirdText.setText(R.string.add_cam07_page05_text);
        }  else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_r_ring2));
            mTitle.setText(R.string.add_cam41_page01_text);
            mFirsText.setText(R.string.add_cam07_ring2Page03_text);
            mSecondText.setText(R.string.add_cam07_ring2page04_text);
            mThirdText.setText(R.string.add_cam07_page05_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_EVA_2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_eva2_pic1));
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MIBO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_mibo_led));
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_EvaPro) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_eva_pro_led));
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BABYCAM) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.babycam_pic1));
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BABYCAM_PRO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.babycam_pic1));
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_FHD_2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_fhd2_pic1));
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BC1 || ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BCW1) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_bc1));
            mSecondText.setText(R.string.Add07_bullet_Step_2);
            mFourthText.setText(R.string.Add07_bullet_Step_4);
            mLayoutFourth.setVisibility(View.VISIBLE);
            // A true getIsDualBand() hides the Wi-Fi warning and false shows it. Both cases are
            // set explicitly, so the layout default never decides for these models.
            if(((AddCameraInterface)getActivity()).getIsDualBand()){
                mLayoutWarning.setVisibility(View.GONE);
            }else {
                mLayoutWarning.setVisibility(View.VISIBLE);
            }
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MBC1) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_mbc1_light));
            // MBC1 gets its own warning text, but like PANO3 its warning row keeps the layout's
            // visibility.
            mWarning.setText(R.string.Add07_both_wifi_warning);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_TC1) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_tc1));
            mSecondText.setText(R.string.Add07_bullet_Step_2);
            mFourthText.setText(R.string.Add07_bullet_Step_4);
            mLayoutFourth.setVisibility(View.VISIBLE);
            if(((AddCameraInterface)getActivity()).getIsDualBand()){
                mLayoutWarning.setVisibility(View.GONE);
            }else {
                mLayoutWarning.setVisibility(View.VISIBLE);
            }
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_1 || ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_2) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_pt1));
            // setPadding takes pixels, so this 40-pixel inset on every side shrinks the drawn
            // image inside the view by the same amount on any screen density. No other branch sets
            // padding.
            imgCamera.setPadding(40,40,40,40);
            mSecondText.setText(R.string.Add07_bullet_Step_2);
            mFourthText.setText(R.string.Add07_bullet_Step_4);
            mLayoutFourth.setVisibility(View.VISIBLE);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MD_1) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_md1_ring));
            mSecondText.setText(R.string.Add07_bullet_Step_2);
            mFourthText.setText(R.string.Add07_bullet_Step_4);
            mLayoutFourth.setVisibility(View.VISIBLE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_HELLO) {
            // HELLO reuses PANO3's picture-independent texts, but unlike PANO3 it toggles the
            // warning row by getIsDualBand().
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_hello_light_o));
            mSecondText.setText(R.string.add_cam07_page04_text);
            mWarning.setText(R.string.add_cam07_pano3_hz_text);
            if(((AddCameraInterface)getActivity()).getIsDualBand()){
                mLayoutWarning.setVisibility(View.GONE);
            }else {
                mLayoutWarning.setVisibility(View.VISIBLE);
            }
        }
        // The listener looks up the activity when tapped, not when it is set, so it uses the model
        // current at click time.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBLog.d("Addcamera", "((AddCameraInterface) getActivity()).setFragment(9)");
                // Only these four models go to step 41; every other model, including any without a
                // branch above, goes to step 9.
                if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2
                        || ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3
                        || ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO
                        || ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2){
                    ((AddCameraInterface) getActivity()).setFragment(41);
                }else{
                    ((AddCameraInterface) getActivity()).setFragment(9);
                }
            }
        });

        // Every branch below reassigns this, so the empty start value never reaches the span code.
        String str_Need_Help = "";
        // This is the tappable part of the help sentence. Each branch concatenates it between a
        // prefix and a suffix, and the span later covers exactly its characters.
        String str_Help = getString(R.string.add_cam07_page06_text);

        if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING) {
            // For RING, the sentence starts with the ringpage06s prefix, which is why the span
            // code can use that prefix's length as the link's start offset.
            str_Need_Help = getString(R.string.add_cam07_ringpage06s_text) + str_Help + " " + getString(R.string.add_cam07_ringpage07_text);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO) {
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_solopage07_text);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_PRO) {
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_solopro_page07_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2){
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3){
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO){
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2){
            str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_page07_text);
        } else if(((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BC1
                ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BCW1
                ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_TC1
                ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_1
                ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_2
                ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MD_1){
            // getLanguage() must not return null, or contains throws NullPointerException. For
            // Japanese, the bullet text comes first, followed by ", ", the link and page07 with no
            // space. Otherwise the link follows the solo prefix and precedes the bullet text after
            // a space.
            if(((AddCameraInterface)getActivity()).getLanguage().contains("ja")){
                str_Need_Help = getString(R.string.add_cam07_page09_bullet_text) + ", " + str_Help + getString(R.string.add_cam07_page07_text);
            }else{
                str_Need_Help = getString(R.string.add_cam07_solopage06s_text) + str_Help + " " + getString(R.string.add_cam07_page09_bullet_text);
            }
        } else {
            // This fallback covers PANO, PANO2, PANO3, EVA_2, MIBO, EvaPro, both babycams, FHD_2,
            // MBC1, HELLO and any unmatched model.
            str_Need_Help = getString(R.string.add_cam07_page06s_text) + str_Help + " " + getString(R.string.add_cam07_page07_text);
        }


        // One span instance is built per onStart and attached to the new SpannableString, so links
        // from an earlier start are not reused.
        ClickableSpan clickableString = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap can arrive after the fragment is detached, when getActivity() returns
                // null; this guard stops the cast and setFragment(8) from throwing.
                if (!isAdded()) {
                    return;
                }
                ((AddCameraInterface) getActivity()).setFragment(8);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The base call applies the default link color and underline first; the lines
                // after it override both, so this call must stay before them.
                super.updateDrawState(ds);
                // The link is drawn in this fixed color instead of the theme's link color.
                ds.setColor(Color.rgb(72, 178, 211));
                // 設定連結背景顏色, 為清除顏色
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                ds.setUnderlineText(false); // 去除底線
            }
        };

        // Both span ends must lie within str_Need_Help. Because str_Help is always concatenated
        // in, indexOf finds it, but it returns the first match, so a prefix that already contains
        // the help text would move the link onto that earlier copy.
        SpannableString spanableInfo = new SpannableString(str_Need_Help);
        if(((AddCameraInterface)getActivity()).getLanguage().contains("ja")){
            if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING) {
                // For RING, the prefix length equals str_Help's position, because the sentence
                // starts with that prefix. For example, a 9-character prefix and a 5-character
                // link give a span from 9 to 14.
                spanableInfo.setSpan(clickableString, getString(R.string.add_cam07_ringpage06s_text).length(), getString(R.string.add_cam07_ringpage06s_text).length() + str_Help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if(((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BC1
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BCW1
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_TC1
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_1
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_2
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MD_1
                    ||((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MBC1){
                // MBC1 uses the fallback text, so the span starts where str_Help sits. For example,
                // a 10-character bullet text, ", " and a 6-character help text give 12 to 18.
                spanableInfo.setSpan(clickableString, str_Need_Help.indexOf(str_Help), str_Need_Help.indexOf(str_Help) + str_Help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                // Every other Japanese case finds the link by searching for str_Help, which works
                // whatever its prefix is.
                spanableInfo.setSpan(clickableString, str_Need_Help.indexOf(str_Help), str_Need_Help.indexOf(str_Help) + str_Help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING) {
                // Outside Japanese, only RING uses its own prefix for the offset. Every other
                // model starts the span where str_Help sits in the text.
                spanableInfo.setSpan(clickableString, getString(R.string.add_cam07_ringpage06s_text).length(), getString(R.string.add_cam07_ringpage06s_text).length() + str_Help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // This uses the same search as the Japanese branches. With a 12-character prefix
                // and a 6-character link, indexOf returns 12 and the span covers 12 to 18.
                spanableInfo.setSpan(clickableString, str_Need_Help.indexOf(str_Help), str_Need_Help.indexOf(str_Help) + str_Help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        // The SpannableString is set as the text, so the span travels with it into the TextView.
        mPressHereText.setText(spanableInfo);
        // Without LinkMovementMethod, the TextView draws the styled link but passes no taps to the
        // span, so onClick would never run.
        mPressHereText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * onResume and onPause only defer to the base class; all screen setup happens in onStart and
     * is redone each time the fragment starts.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
