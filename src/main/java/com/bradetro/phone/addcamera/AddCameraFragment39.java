/*
 * Shows an add-camera screen with a retry button, which asks the host activity for step 17, and a
 * cancel button, which closes the activity. After the first layout pass it moves both buttons down
 * when the info block reaches past the top of the cancel button. initView uses makeLinks to turn
 * two phrases in one text view into clickable links. One link opens an email chooser and the other
 * opens WebViewActivity on the configured server's support page. The host activity must implement
 * AddCameraInterface for the casts to work.
 */
package com.bradetro.phone.addcamera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.phone.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AddCameraFragment39 extends Fragment {
    private String TAG = AddCameraFragment39.class.getSimpleName();

    private View mView;
    private Button mBtnRetry, mBtnCancel;
    private LinearLayout mLayoutInfo;
    private TextView mText;
    private int mCamModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.phone_add_camera_new_39, container, false);
        this.mBtnRetry = (Button) this.mView.findViewById(R.id.btnRetry);
        this.mBtnCancel = (Button) this.mView.findViewById(R.id.btnCancel);
        this.mLayoutInfo = (LinearLayout) this.mView.findViewById(R.id.layoutInfo);
        this.mText = (TextView) this.mView.findViewById(R.id.add39_text_down_4);
        // The host activity is cast to AddCameraInterface, so it must implement that interface.
        this.mCamModel = ((AddCameraInterface)getActivity()).getCamModule();
        initView();
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

        // Listeners are set in onStart, so they are set again each time the fragment restarts.
        this.mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(17);
            }
        });

        this.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Posting to the button's queue delays the measurement until after layout, when getY and
        // getMeasuredHeight hold real values.
        this.mBtnCancel.post(new Runnable() {
            @Override
            public void run() {
                // Get device height in pixels
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float height = (float) displayMetrics.heightPixels;

                // Bottom of the info layout and top/bottom of the cancel button, in pixels
                float titleBottom = mLayoutInfo.getY() + mLayoutInfo.getMeasuredHeight();
                float btnTop = mBtnCancel.getY();
                float btnBottom = btnTop + mBtnCancel.getMeasuredHeight();

                // Info layout overlaps the buttons: push them down as far as the screen allows
                if(titleBottom > btnTop) {
                    // Example: info bottom 900, cancel top 850 and cancel bottom 950 give a buffer
                    // of 50, and on a 1100 pixel screen 1100 > 1020, so cancel moves to 920.
                    float buffer = titleBottom - btnTop;
                    // The code tries a gap of 20, then 10, then 0 pixels, and uses the first that
                    // keeps the button's bottom above the screen height. If none fits, the cancel
                    // button stays where it is.
                    if(height > buffer + btnBottom + 20) {
                        mBtnCancel.animate().y(btnTop + buffer + 20).setDuration(0).start();
                    }
                    else if(height > buffer + btnBottom + 10) {
                        mBtnCancel.animate().y(btnTop + buffer + 10).setDuration(0).start();
                    } else if(height > buffer + btnBottom) {
                        mBtnCancel.animate().y(btnTop + buffer).setDuration(0).start();
                    }

                    // The retry button goes 20 pixels below the cancel button's position as read
                    // here, even when cancel was not moved.
                    mBtnRetry.animate().y(mBtnCancel.getY() + mBtnCancel.getMeasuredHeight() + 20).setDuration(0).start();
                }
            }
        });
	}

	private void initView() {

        // Each pair holds a phrase that must occur in the text view's text and the action to run
        // when that phrase is tapped.
        List<Pair<String, View.OnClickListener>> list = new ArrayList<Pair<String, View.OnClickListener>>();

        list.add(new Pair<String, View.OnClickListener>(getString(R.string.Add19_info_bradetro_support), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with a fixed
                // subject and body filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","support@camera-vendor.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "title");
                intent.putExtra(Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(intent, null));

            }
        }));

        list.add(new Pair<String, View.OnClickListener>(getString(R.string.Add19_info_bradetro_knowledge_base), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/welcome/support");
                startActivity(intent);

            }
        }));


        makeLinks(mText, list);

    }

    private void makeLinks(TextView textView, List<Pair<String, View.OnClickListener>> links) {
        // The string is built from the plain text, so any styling already on the text view is
        // lost.
        SpannableString spannableString = new SpannableString(textView.getText().toString());

        for (int i = 0; i < links.size(); i++) {
            final Pair<String, View.OnClickListener> pair = links.get(i);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The widget is redrawn before the pair's own listener runs.
                    view.invalidate();
                    pair.second.onClick(view);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(0x48, 0xb2, 0xd3));   //txt color

                    ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                    ds.setUnderlineText(false); // remove underline
                }
            };
            // Only the first occurrence of each phrase is linked. A phrase missing from the text
            // gives index -1, and setSpan throws on it.
            int index = textView.getText().toString().indexOf(pair.first, 0);
            spannableString.setSpan(clickableSpan, index, index + pair.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod sends taps on the text to the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }
}
