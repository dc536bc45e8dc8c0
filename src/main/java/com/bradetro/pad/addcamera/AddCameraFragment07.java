/*
 * A step screen of the add-camera flow. Each time it starts, it fills a fixed layout (a camera
 * image, title, info line, four step texts and a warning row) with the drawable and strings for
 * the camera module the host activity reports. onCreateView only inflates the layout and looks up
 * views into fields. onStart reads getCamModule, getIsDualBand and getLanguage from the host
 * through AddCameraInterface and chooses all the content. The next button and a clickable phrase
 * in the press-here text both hand control back by calling setFragment on the host with a step
 * number. onStart therefore depends on onCreateView having filled the view fields first.
 */
package com.bradetro.pad.addcamera;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * The host activity must implement AddCameraInterface and also be an AddCameraActivity, since
 * onStart casts getActivity() to both.
 */
public class AddCameraFragment07 extends Fragment{
	private String TAG = "AddCameraFragment07";
        
    private MyBradeTroGlobalVariable gData;

    /**
     * Root of the inflated layout; every view field below is looked up from it.
     */
    private View mView;
	private TextView mTitle;
	private TextView mInfo;
	private TextView mWarning;
	private TextView mPressHereText;
	/**
	 * These four fields hold the numbered step lines. onStart rewrites some of them per module,
	 * and any it leaves alone keep the text from the layout.
	 */
	private TextView mFirsText;
	private TextView mSecondText;
	private TextView mThirdText;
	private TextView mFourthText;
	private ImageView imgCamera;
    private LinearLayout mNextBtn;
    /**
     * For BC1, BCW1, PT1, PT2, MD1, TC1 and HELLO, onStart shows this row only when the host
     * reports no dual band. Other modules keep the layout's visibility, although PANO3 and MBC1
     * still replace the warning text.
     */
    private LinearLayout mLayoutWarning;
    /**
     * Wraps the fourth step; onStart makes it visible for SOLO_PRO, BC1, BCW1, PT1, PT2, MD1 and
     * TC1 and never hides it.
     */
    private LinearLayout mLayoutFourth;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_7,container, false);
        
        // This cast requires the application object to be a MyBradeTroGlobalVariable.
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        
        // Views are cached in fields here so onStart can refill them on every start without
        // looking them up again.
        mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
        mPressHereText = (TextView) mView.findViewById(R.id.text_press_here);
        mFirsText = (TextView) mView.findViewById(R.id.firstext);
        mSecondText = (TextView) mView.findViewById(R.id.secondtext);
        mThirdText = (TextView) mView.findViewById(R.id.thirdtext);
        mFourthText = (TextView) mView.findViewById(R.id.fourthtext);
        
		imgCamera = (ImageView) mView.findViewById(R.id.imgCamera);
		mTitle = (TextView) mView.findViewById(R.id.tvTitle);
		mInfo = (TextView) mView.findViewById(R.id.tvInfo);
		mLayoutWarning = (LinearLayout) mView.findViewById(R.id.layout_tvWarning);
		mWarning = (TextView) mView.findViewById(R.id.tvWarning);
		mLayoutFourth = (LinearLayout) mView.findViewById(R.id.layout_fourth);

        // The view is returned unfilled; its module-specific content appears only once onStart
        // runs.
        return mView;
    }


    /**
     * This and the following lifecycle overrides only call the superclass.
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
    public void onResume() {
        super.onResume();
        
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
		((AddCameraActivity)getActivity()).setTitle(getString(R.string.add_cam_page05_text));

		// One else-if chain over the module. Each branch sets the image and overrides only the
		// texts that differ, for example SOLO changes just the image. A module matching no branch
		// keeps the layout's image and texts.
		if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_b_ringchime));
			mFirsText.setText(R.string.add_cam07_ringpage03_text);
			mSecondText.setText(R.string.add_cam07_ringpage04_text);
			mThirdText.setText(R.string.add_cam07_ringpage05_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_o_solo));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_pano_2_light_r));
			mSecondText.setText(R.string.add_cam07_pano2_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_pano_2_light_r));
			// setPadding takes pixels, so the image is inset by 100 px on each side regardless of
			// screen density.
			imgCamera.setPadding(100, 100, 100, 100);
			mSecondText.setText(R.string.add_cam07_pano2_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_pano_3_light_o));
			imgCamera.setPadding(100, 100, 100, 100);
			mSecondText.setText(R.string.add_cam07_page04_text);
			// PANO3 changes only the warning wording; whether the warning row shows is left to the
			// layout.
			mWarning.setText(R.string.Add07_both_wifi_warning);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_solopro_led_o));
			mTitle.setText(R.string.add_cam07_solopro_page01_text);
			mInfo.setText(R.string.add_cam07_solopro_page02_text);
			mFirsText.setText(R.string.add_cam07_solopro_page03_text);
			mSecondText.setText(R.string.add_cam07_solopro_page04_text);
			mThirdText.setText(R.string.add_cam07_solopro_page05_text);
			mLayoutFourth.setVisibility(View.VISIBLE);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_o_solo));
			mTitle.setText(R.string.add_cam41_page01_text);
			mThirdText.setText(R.string.add_cam07_page05_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_r_ring2));
			mTitle.setText(R.string.add_cam41_page01_text);
			mFirsText.setText(R.string.add_cam07_ring2Page03_text);
			mSecondText.setText(R.string.add_cam07_ring2page04_text);
			mThirdText.setText(R.string.add_cam07_page05_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo3_light_o));
			mTitle.setText(R.string.add_cam41_page01_text);
			mThirdText.setText(R.string.add_cam07_page05_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo_eco_light_o));
			mTitle.setText(R.string.add_cam41_page01_text);
			mThirdText.setText(R.string.add_cam07_page05_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_eva2_pic1));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_mibo_led));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_eva_pro_led));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.babycam_pic1));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.babycam_pic1));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_led_fhd2_pic1));
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1) {
			// BC1 and BCW1 share a four-step list. Step two and the fourth step are replaced, and
			// the fourth row is made visible.
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_bc1));
			mSecondText.setText(R.string.Add07_bullet_Step_2);
			mFourthText.setText(R.string.Add07_bullet_Step_4);
			mLayoutFourth.setVisibility(View.VISIBLE);

			// With dual band reported true the warning row is removed from layout (GONE); with
			// false it is shown. The same pattern repeats for PT1/PT2, MD1, TC1 and HELLO.
			if(((AddCameraInterface)getActivity()).getIsDualBand()) {
				mLayoutWarning.setVisibility(View.GONE);
			}
			else {
				mLayoutWarning.setVisibility(View.VISIBLE);
			}
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_mbc1_light));
			mWarning.setText(R.string.Add07_both_wifi_warning);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_pt1));
			mSecondText.setText(R.string.Add07_bullet_Step_2);
			mFourthText.setText(R.string.Add07_bullet_Step_4);
			mLayoutFourth.setVisibility(View.VISIBLE);

			if(((AddCameraInterface)getActivity()).getIsDualBand()) {
				mLayoutWarning.setVisibility(View.GONE);
			}
			else {
				mLayoutWarning.setVisibility(View.VISIBLE);
			}
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_md1_ring));
			mSecondText.setText(R.string.Add07_bullet_Step_2);
			mFourthText.setText(R.string.Add07_bullet_Step_4);
			mLayoutFourth.setVisibility(View.VISIBLE);

			if(((AddCameraInterface)getActivity()).getIsDualBand()) {
				mLayoutWarning.setVisibility(View.GONE);
			}
			else {
				mLayoutWarning.setVisibility(View.VISIBLE);
			}
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1) {
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring_tc1));
			mSecondText.setText(R.string.Add07_bullet_Step_2);
			mFourthText.setText(R.string.Add07_bullet_Step_4);
			mLayoutFourth.setVisibility(View.VISIBLE);

			if(((AddCameraInterface)getActivity()).getIsDualBand()) {
				mLayoutWarning.setVisibility(View.GONE);
			}
			else {
				mLayoutWarning.setVisibility(View.VISIBLE);
			}
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO) {
			// HELLO, like PANO3, uses the both-wifi warning text, but it also sets the row's
			// visibility from the dual-band flag.
			imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_hello_light_o));
			imgCamera.setPadding(100, 100, 100, 100);
			mSecondText.setText(R.string.add_cam07_page04_text);
			mWarning.setText(R.string.Add07_both_wifi_warning);
			if(((AddCameraInterface)getActivity()).getIsDualBand()) {
				mLayoutWarning.setVisibility(View.GONE);
			}
			else {
				mLayoutWarning.setVisibility(View.VISIBLE);
			}
		}

		// The module is read again at click time, not captured when the listener is set. SOLO_2,
		// SOLO_3, SOLO_ECO and RING_2 pass 41 to setFragment; every other module passes 9, though
		// the log line always names 9.
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBLog.d("Addcamera","((AddCameraInterface)getActivity()).setFragment(9)");
				if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
					((AddCameraInterface)getActivity()).setFragment(41);
				}
				else {
					((AddCameraInterface)getActivity()).setFragment(9);
				}
			}
		});

		// strClick is the phrase turned into a link; each check_text below embeds it between a
		// prefix and a suffix so its position can be found for the span.
		final String strClick = getString(R.string.add_cam07_page06_text);
		String check_text;
		// A second module chain, separate from the one above, picks the sentence wording. SOLO_2,
		// SOLO_3 and SOLO_ECO share one suffix, while RING_2 uses page07.
		if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
			check_text = getString(R.string.add_cam07_ringpage06s_text) + strClick + " " + getString(R.string.add_cam07_ringpage07_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_solopage07_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_solopro_page07_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_2) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_page07_solo2_ring2_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING_2) {
			check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_page07_text);
		}
		else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
				|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1) {
            // contains("ja") matches any language string that holds "ja" anywhere. The Japanese
            // order puts the bullet text first, then ", ", then strClick and page07 with no space
            // between them.
            if (((AddCameraInterface)getActivity()).getLanguage().contains("ja")) {
                check_text = getString(R.string.add_cam07_page09_bullet_text) + ", " + strClick + getString(R.string.add_cam07_page07_text);
            } else {
                check_text = getString(R.string.add_cam07_solopage06s_text) + strClick + " " + getString(R.string.add_cam07_page09_bullet_text);
            }
		}
		else {
			// Modules without their own wording fall back to page06s + strClick + page07. The span
			// branches below that are not for RING locate strClick within check_text.
			check_text = getString(R.string.add_cam07_page06s_text) + strClick + " " + getString(R.string.add_cam07_page07_text);
		}

		// The full sentence becomes a SpannableString so that only the strClick part can carry the
		// click handler.
		android.text.SpannableString spanStr = new android.text.SpannableString(check_text);
		android.text.style.ClickableSpan clickableSpan = new android.text.style.ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// isAdded() guards the tap: after the fragment is detached, getActivity() returns
				// null and the setFragment call would throw.
				if(isAdded()) {
					((AddCameraInterface) getActivity()).setFragment(8);
				}
			}

			@Override
			public void updateDrawState(android.text.TextPaint ds) {// 改变样式
				super.updateDrawState(ds);
				// Draws the link in RGB 72, 178, 211 instead of the theme's link color.
				ds.setColor(Color.rgb(72, 178, 211));
				// A transparent background keeps a tapped link from being drawn with a highlight
				// block behind it.
				ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
				ds.setUnderlineText(false);    //去除超链接的下划线
			}

		};

        // The span covers exactly strClick. Its start is either the known prefix length (RING) or
        // the position indexOf finds in check_text.
        if(((AddCameraInterface)getActivity()).getLanguage().contains("ja"))
        {
        	if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
        		// For RING, check_text always starts with ringpage06s, so the span starts at that
        		// prefix's length. For example, a 12-character prefix and a 5-character strClick
        		// give the range [12, 17).
        		spanStr.setSpan(clickableSpan, getString(R.string.add_cam07_ringpage06s_text).length(), getString(R.string.add_cam07_ringpage06s_text).length() + strClick.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	else {
				if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1
						|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
					// In Japanese, check_text for BC1, BCW1, TC1, PT1 and MD1 is built as bullet
					// text + ", " + strClick, while MBC1 uses the fallback text, so the span starts
					// where strClick sits in check_text. For example, with a bullet text of 10
					// characters and strClick of 4, the span covers [12, 16).
					spanStr.setSpan(clickableSpan, check_text.indexOf(strClick), check_text.indexOf(strClick) + strClick.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					// The range starts where strClick sits in check_text, whichever prefix was
					// used to build it.
					spanStr.setSpan(clickableSpan, check_text.indexOf(strClick), check_text.indexOf(strClick) + strClick.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
        	}
        }
        else
        {
        	if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
        		// Same prefix-length placement as the Japanese RING case, because RING's
        		// check_text has the same layout in every language.
        		spanStr.setSpan(clickableSpan, getString(R.string.add_cam07_ringpage06s_text).length(), getString(R.string.add_cam07_ringpage06s_text).length() + strClick.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	else {
        		// indexOf returns the first occurrence of strClick. With the default page06s
        		// prefix of 20 characters and strClick of 6, the span is [20, 26), and it ends
        		// exclusive so text typed after it is not included.
        		spanStr.setSpan(clickableSpan, check_text.indexOf(strClick), check_text.indexOf(strClick) + strClick.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        }

		// setText keeps the span because a Spanned is passed rather than a plain String.
		mPressHereText.setText(spanStr);
		// LinkMovementMethod routes touches to the ClickableSpan; without it the phrase would be
		// styled but taps would not reach onClick.
		mPressHereText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
	}
}
