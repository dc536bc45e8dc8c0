/*
 * Help screen that shows two joined strings, with the second part clickable to open an email
 * chooser. It also has two buttons that move the host flow to step 51 or step 53. The host
 * activity must implement AddCameraInterface for those casts to succeed.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment50 extends Fragment {
    private String TAG = "AddCameraFragment50";

    private View mView;
    private Button mBtnNo, mBtnWrong;
    private TextView mTextSupport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_50, container, false);

        // setup UI
        mBtnNo = (Button) mView.findViewById(R.id.btn_add50_no);
        mBtnWrong = (Button) mView.findViewById(R.id.btn_add50_wrong);
        mTextSupport = (TextView) mView.findViewById(R.id.text_support);

        // setup mTextSupport
        String part1 = getString(R.string.add_cam37_solopro_page03_text);
        String part2 = getString(R.string.add_cam37_solopro_page04_text);
        // The two strings are joined with one space. The span starts at part1.length(), so it
        // covers that space plus all of part2. For example, a 10-character part1 and a 5-character
        // part2 give a 16-character text and a span over [10, 16).
        String fullText = part1;
        fullText = fullText + " " + part2;
        SpannableString str = new SpannableString(fullText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, with a fixed
                // subject and body. The chooser is created with no title.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","support@camera-help.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "title");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(emailIntent, null));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                // Replaces the default link look with a fixed color, a transparent background and
                // no underline.
                ds.setColor(Color.rgb(72, 178, 211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);    //设置文件背景颜色
                ds.setUnderlineText(false);      //设置下划线
            }
        };
        str.setSpan(clickableSpan, part1.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextSupport.setText(str);
        // Without LinkMovementMethod, taps on the TextView are not delivered to the ClickableSpan.
        mTextSupport.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnNo.setOnClickListener(v -> {
            ((AddCameraInterface) getActivity()).setFragment(51);
        });

        mBtnWrong.setOnClickListener(v -> { // Wrong information link
            ((AddCameraInterface) getActivity()).setFragment(53);
        });

        return mView;

    }

}
