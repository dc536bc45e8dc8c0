/*
 * Shows one instruction step of the add-camera flow, with texts chosen by the camera module that
 * the hosting activity reports through AddCameraInterface. onCreateView inflates the layout and
 * caches its views, then onStart fills in the texts and the visibility of the third info row,
 * wires the OK button and builds a "press here" line with a clickable span. Moving on is done by
 * asking the activity to show another step by number (41, 9 or 8). The activity must implement
 * AddCameraInterface, or every cast to it throws ClassCastException. The module constants come
 * from the static import of AddCameraActivity_Phone.
 */
package com.bradetro.phone.addcamera;

import static com.bradetro.phone.addcamera.AddCameraActivity_Phone.*;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment10 extends Fragment {
    /**
     * Root view from onCreateView; the view fields below are looked up inside it once and then
     * reused by onStart.
     */
    private View mView;
    private MyBradeTroGlobalVariable gData;
    /**
     * mInfoLayout3 is the third info row, shown or hidden per module in onStart; mOkBtn is the
     * whole clickable button area, while mTvOkBtn is only its label.
     */
    private LinearLayout mOkBtn, mInfoLayout3;
    private TextView mTextTitle, mTextFollowStep;
    private TextView mTextInfo01, mTextInfo02, mTextInfo03;
    private TextView mTvOkBtn;
    /**
     * Made visible only for SOLO_2, SOLO_3, SOLO_ECO and RING_2; for other modules its visibility
     * stays as the layout sets it.
     */
    private TextView mPressHereText;

    private String TAG = "AddCameraFragment10";

    ///////////////////////////////////////////////////////////////////////
    // 1. life cycle
    ///////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.phone_add_camera_new_10, container, false);

        // Requires the application object to be a MyBradeTroGlobalVariable; otherwise this cast
        // throws.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // Each id must exist in phone_add_camera_new_10; if one is missing, findViewById returns
        // null and onStart fails with a NullPointerException on the first call to that field.
        mOkBtn = (LinearLayout) mView.findViewById(R.id.layout_ok_btn);
        mTvOkBtn = (TextView) mView.findViewById(R.id.text_ok_btn);
        mInfoLayout3 = (LinearLayout) mView.findViewById(R.id.infoLayout3);
        mTextTitle = (TextView) mView.findViewById(R.id.title);
        mTextFollowStep = (TextView) mView.findViewById(R.id.text_follow_step);
        mTextInfo01 = (TextView) mView.findViewById(R.id.text_info_01);
        mTextInfo02 = (TextView) mView.findViewById(R.id.text_info_02);
        mTextInfo03 = (TextView) mView.findViewById(R.id.text_info_03);
        mPressHereText = (TextView) mView.findViewById(R.id.text_press_here);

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

        // Runs on every start, so the texts are set again each time the page becomes visible. The
        // chain asks getCamModule again in each test and the first match wins, so a module listed
        // in two branches would only ever get the earlier one. Branches that hide mInfoLayout3
        // leave mTextInfo03 untouched.
        if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING) {
            mTextInfo01.setText(R.string.add_cam10_ringpage03_text);
            mTextInfo02.setText(R.string.add_cam10_ringpage04_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO2) {
            mTextInfo01.setText(R.string.add_cam10_pano2_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PANO3) { //PANO3
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_EVA_2 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MIBO || //mibo
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_EvaPro) //EvaPro
        {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MBC1) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            // MBC1 is the only named module that puts its own text in all three rows and shows the
            // third row.
            mTextInfo02.setText(R.string.Add07_bullet_Step_4);
            mTextInfo03.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.VISIBLE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BABYCAM) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BABYCAM_PRO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_FHD_2) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_PRO) {
            // SOLO_PRO keeps the default title but relabels the OK button.
            mTextInfo01.setText(R.string.add_cam10_solopro_page01_text);
            mTextInfo02.setText(R.string.add_cam10_solopro_page02_text);
            mTvOkBtn.setText(R.string.add_cam10_solopro_button01);
            mInfoLayout3.setVisibility(View.GONE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2) {
            // SOLO_2, SOLO_3/SOLO_ECO and RING_2 change the title and follow-step text, give the
            // button a Bluetooth label and show the press-here line. RING_2 differs from the other
            // two only in its first info text.
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO) {
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2) {
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_ring2page02_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_BCW1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_TC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_PT_2 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_MD_1 ) {
            // These modules show the third row but never set its text here, so text_info_03 keeps
            // whatever text the layout gives it.
            mTextInfo01.setText(R.string.Add07_bullet_Step_2);
            mTextInfo02.setText(R.string.Add07_bullet_Step_4);
            mInfoLayout3.setVisibility(View.VISIBLE);
        }else if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_HELLO){
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }else {
            // Fallback for any module not matched above: three rows with the page03, page04 and
            // page05 texts.
            mTextInfo01.setText(R.string.add_cam10_page03_text);
            mTextInfo02.setText(R.string.add_cam10_page04_text);
            mTextInfo03.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.VISIBLE);
        }

        ///////////////////////////////////////////////////////////////////////
        // 2. Button
        ///////////////////////////////////////////////////////////////////////
        mOkBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The same four modules that get the press-here span go to step 41; every other
                // module goes to step 9. The listener is set again on each onStart, which replaces
                // the previous one.
                if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2 ||
                        ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3||
                        ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO||
                        ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2) {
                    ((AddCameraInterface) getActivity()).setFragment(41);
                }else {
                    ((AddCameraInterface) getActivity()).setFragment(9);
                }
            }
        });
            
        // The message is prefix + strHolder + " " + suffix, and only strHolder becomes clickable.
        // It is built for every module, but it is only seen where mPressHereText is visible.
        String strHolder = getString(R.string.add_cam07_page06_text);
        String mStringPressHere = getString(R.string.add_cam07_solopage06s_text) + strHolder
                + " " + getString(R.string.add_cam10_page04_solo2_ring2_text);
        // RING_2 keeps the same prefix and clickable part and only swaps the trailing sentence.
        if (((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2) {
            mStringPressHere = getString(R.string.add_cam07_solopage06s_text) + strHolder
                    + " " + getString(R.string.add_cam10_ring2page04_text);
        }
        SpannableString spannablePressHere = new SpannableString(mStringPressHere);
        // Tapping the span goes to step 8. The isAdded check skips the call once the fragment is
        // detached, because getActivity would then return null and the cast call would throw.
        ClickableSpan clickablePressHere = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isAdded()) {

                    ((AddCameraInterface) getActivity()).setFragment(8);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in a fixed RGB colour with a transparent background and no
                // underline, instead of the theme's link style.
                ds.setColor(Color.rgb(72,178,211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                ds.setUnderlineText(false); }
        };
        // For other modules no span is attached, so the text stays plain and is not clickable.
        if(((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_2 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_3 ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_SOLO_ECO ||
                ((AddCameraInterface) getActivity()).getCamModule() == BRADETRO_RING_2){
            // The span starts at the length of add_cam07_solopage06s_text, the prefix the string
            // begins with. For example, a 12-char prefix and a 9-char strHolder make the span chars
            // 12 to 21. An end beyond the text length makes setSpan throw.
            spannablePressHere.setSpan(clickablePressHere, getString(R.string.add_cam07_solopage06s_text).length()
                    , (getString(R.string.add_cam07_solopage06s_text).length() + strHolder.length())
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mPressHereText.setText(spannablePressHere);
        // A ClickableSpan only gets taps when the TextView has LinkMovementMethod set.
        mPressHereText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only calls super; all per-visit setup is done in onStart.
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
