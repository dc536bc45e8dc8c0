/*
 * Fills one step of the add-camera flow with instruction lines chosen by the camera module the
 * hosting activity reports, and routes the OK button to the activity's step 41 for SOLO_2, SOLO_3,
 * SOLO_ECO and RING_2 or to step 9 for every other module. onCreateView inflates the layout and
 * caches the views; onStart fills them through an if/else chain on getCamModule(), wires the OK
 * button, and builds the text of mPressHereText. For those same four modules, part of that text
 * becomes a clickable link that asks the activity for step 8. The host activity must implement
 * AddCameraInterface. All of this is redone on every start, so the listener and the span are
 * rebuilt each time.
 */
package com.bradetro.pad.addcamera;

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


    private String TAG = AddCameraFragment10.class.getSimpleName();
    private View mView;
    private MyBradeTroGlobalVariable gData;

    /**
     * The button layout receives the click, while mTvOkBtn is the label inside it that some
     * modules relabel.
     */
    private LinearLayout mOkBtn;
    private TextView mTvOkBtn;
    /**
     * Shown only for modules that use a third instruction line and hidden for the rest, so the
     * number of visible steps depends on the module.
     */
    private LinearLayout mInfoLayout3;
    private TextView mTextTitle;
    private TextView mTextFollowStep;
    private TextView mTextInfo01;
    private TextView mTextInfo02;
    private TextView mTextInfo03;
    /**
     * Holds the text with the clickable link; onStart makes it visible only for SOLO_2, SOLO_3,
     * SOLO_ECO and RING_2, and for other modules its visibility stays as the layout inflated it.
     */
    private TextView mPressHereText;

    public AddCameraFragment10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_10, container, false);
        // Same cast as in the other add-camera steps: it throws ClassCastException unless the
        // application object is a MyBradeTroGlobalVariable.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // These lookups must succeed, because onStart writes to every cached view and a null from
        // findViewById would throw there.
        mOkBtn = (LinearLayout) mView.findViewById(R.id.layout_ok_btn);
        mTvOkBtn = (TextView) mView.findViewById(R.id.text_ok_btn);

        mInfoLayout3 = (LinearLayout) mView.findViewById(R.id.infoLayout3);
        mTextTitle = (TextView) mView.findViewById(R.id.tvTitle);
        mTextFollowStep = (TextView) mView.findViewById(R.id.text_follow_step);
        mTextInfo01 = (TextView) mView.findViewById(R.id.text_info_01);
        mTextInfo02 = (TextView) mView.findViewById(R.id.text_info_02);
        mTextInfo03 = (TextView) mView.findViewById(R.id.text_info_03);

        mPressHereText = (TextView) mView.findViewById(R.id.text_press_here);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the base class.
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Only delegates to the base class.
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();

        // First matching branch wins. Most branches set only the first two info lines and hide
        // mInfoLayout3, while the title, follow-step text and button label keep their layout text
        // unless the module is SOLO_2, SOLO_3, SOLO_ECO or RING_2.
        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
            mTextInfo01.setText(R.string.add_cam10_ringpage03_text);
            mTextInfo02.setText(R.string.add_cam10_ringpage04_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2) {
            // PANO2 differs from PANO and PANO3 only in its first line.
            mTextInfo01.setText(R.string.add_cam10_pano2_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if ((((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3)) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2
                 || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO
                 || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
            // MBC1 is split out from EVA_2, MIBO and EvaPro because it shows a third line: the
            // bullet step goes second and page05 moves to the third line.
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.Add07_bullet_Step_4);
            mTextInfo03.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.VISIBLE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        }
        else if ((((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2)) {
            // This branch and the two after it also replace the title, the follow-step text and
            // the OK label, and reveal mPressHereText; RING_2 differs only in its first info line.
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        }
        else if ((((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2)) {
            mTextTitle.setText(R.string.add_cam10_page01_solo2_ring2_text);
            mTextFollowStep.setText(R.string.add_cam10_page02_solo2_ring2_text);
            mTextInfo01.setText(R.string.add_cam10_ring2page02_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
            mTvOkBtn.setText(R.string.AddCam10_Btn_bluetooth_OK);
            mPressHereText.setVisibility(View.VISIBLE);
        }
        else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2
            || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1 ) {
            // This branch makes mInfoLayout3 visible but does not set mTextInfo03, so that line
            // keeps the text it had when the layout was inflated.
            mTextInfo01.setText(R.string.Add07_bullet_Step_2);
            mTextInfo02.setText(R.string.Add07_bullet_Step_4);
            mInfoLayout3.setVisibility(View.VISIBLE);
        } else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO) {
            mTextInfo01.setText(R.string.add_cam10_page04_text);
            mTextInfo02.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.GONE);
        } else {
            // The default order starts at page03, so lines shift down one place compared with most
            // modules and page05 lands on the third line.
            mTextInfo01.setText(R.string.add_cam10_page03_text);
            mTextInfo02.setText(R.string.add_cam10_page04_text);
            mTextInfo03.setText(R.string.add_cam10_page05_text);
            mInfoLayout3.setVisibility(View.VISIBLE);
        }

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module is read again at click time rather than cached from onStart, so the
                // destination always matches the module the activity reports when the button is
                // tapped.
                if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2
                        || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3
                        || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO
                        || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
                    ((AddCameraInterface) getActivity()).setFragment(41);
                }
                else {
                    ((AddCameraInterface) getActivity()).setFragment(9);
                }
            }
        });

        // click spannable
        String textInfo03_1 = getString(R.string.add_cam07_page06_text);
        // The link text sits between the same prefix in both variants, so the span offsets below
        // fit either one. For example, a prefix "ab", link "cd" and suffix "ef" give "abcd ef".
        String textInfo03_2 = getString(R.string.add_cam07_solopage06s_text)+textInfo03_1+" "+getString(R.string.add_cam10_page04_solo2_ring2_text);
        String textInfo03_3 = getString(R.string.add_cam07_solopage06s_text)+textInfo03_1+" "+getString(R.string.add_cam10_ring2page04_text);
        // Every module starts with the first variant; only RING_2 swaps in the ring-specific
        // suffix.
        String textInfo03 = textInfo03_2;
        if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
            textInfo03 = textInfo03_3;
        }
        // Built for every module, but the span is attached only for the four modules below, so
        // other modules get plain, non-clickable text.
        SpannableString spannableString = new SpannableString(textInfo03);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // isAdded() stops the click from calling getActivity() after the fragment has been
                // detached, when getActivity() would return null and the cast call would throw.
                if (isAdded()) {
                    ((AddCameraInterface) getActivity()).setFragment(8);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) { // Override updateDrawState
                // The base call applies the default link color and underline; the lines after it
                // overwrite both, so the call must come first.
                super.updateDrawState(ds);
                // Fixed link color given as RGB components, applied regardless of theme.
                ds.setColor(Color.rgb(72, 178, 211));
                // The transparent background keeps the span from drawing a background color behind
                // the link text.
                ds.bgColor = ContextCompat.getColor(getActivity(),android.R.color.transparent);;
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // Same four-module check as the OK button, so the link exists exactly where the button
        // leads to step 41.
        if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
            // The span covers [start, start + link length), where start is the length of
            // add_cam07_solopage06s_text. For example, start 4 with link length 4 gives [4, 8).
            // setSpan throws IndexOutOfBoundsException if the end goes past the text length.
            spannableString.setSpan(clickableSpan, getString(R.string.add_cam07_solopage06s_text).length(), getString(R.string.add_cam07_solopage06s_text).length() + textInfo03_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is set on every start, even for modules whose mPressHereText stays hidden.
        mPressHereText.setText(spannableString);
        // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan, and
        // the link would draw in its color but never call onClick.
        mPressHereText.setMovementMethod(LinkMovementMethod.getInstance());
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
