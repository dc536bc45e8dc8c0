/*
 * Shows a help page with two choices and a support line whose second half opens a mail app. The
 * support text is two strings joined by a space, with a clickable span over the space and the
 * second string, and the buttons pass control to pages 51 and 53 through the activity's
 * setFragment.
 */
package com.bradetro.pad.addcamera;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment50 extends Fragment {
    private String TAG = "AddCameraFragment50";
    private View mView;
    private TextView mTextSupport;
    private Button mBtnNo, mBtnWrong;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_50, container, false);

        mBtnNo = (Button) mView.findViewById(R.id.btn_add50_no);
        mBtnWrong = (Button) mView.findViewById(R.id.btn_add50_wrong);
        mTextSupport = (TextView) mView.findViewById(R.id.text_support);

        String page03Text = getString(R.string.add_cam37_solopro_page03_text);
        String page04Text = getString(R.string.add_cam37_solopro_page04_text);
        // The span starts at the end of page03Text and runs to the end, covering the joining space
        // and page04Text; e.g. two 10-character parts give a 21-character text with a span from 10
        // to 21.
        String textSupport = page03Text + " " + page04Text;
        SpannableString spannableString = new SpannableString(textSupport);
        ClickableSpan supportSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email,
                // with fixed subject and body strings.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@camera-vendor.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "title");
                intent.putExtra(Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(intent, null));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Super runs first so the link colour and underline it applies are then overridden
                // below.
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(72, 178, 211));  // 設置文字顏色
                // 設置背景為透明
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(supportSpan, page03Text.length(), textSupport.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextSupport.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        mTextSupport.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnNo.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(51);
        });

        mBtnWrong.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(53);
        });

        return mView;
    }
}
