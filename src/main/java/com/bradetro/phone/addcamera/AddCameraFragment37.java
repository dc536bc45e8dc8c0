/*
 * Help screen with two follow-up buttons and a support link. onCreateView joins two string
 * resources with a space and makes everything after the first part a clickable span that opens an
 * email chooser. onStart attaches the button handlers, which ask the host through
 * AddCameraInterface to switch to steps 38 and 39.
 */
package com.bradetro.phone.addcamera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

public class AddCameraFragment37 extends Fragment {
    private String TAG = "AddCameraFragment37";

    private TextView tvClickSupport;
    private Button missingCamera;
    private Button missingSnapshot;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment37, container, false);

        missingCamera = mView.findViewById(R.id.missing_camera);
        missingSnapshot = mView.findViewById(R.id.missing_snapshot);

        tvClickSupport = mView.findViewById(R.id.tvSupport);
        // support
        String clickSupport1 = getString(R.string.add_cam37_solopro_page03_text);
        String clickSupport2 = getString(R.string.add_cam37_solopro_page04_text);
        // The span runs from the end of the first part to the end of the text, so it covers the
        // joining space and the second part. For example, with a 10-character first part and a
        // 10-character second part, the text is 21 characters long and the span is 10 to 21.
        String clickSupport = clickSupport1 + " " + clickSupport2;

        SpannableString spanText = new SpannableString(clickSupport);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mailto;
                // the subject and body are fixed literal strings.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@camvendor.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "title");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(emailIntent, null));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link style: a fixed RGB color, a transparent background
                // and no underline.
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(72,178,211));
                ds.bgColor = ContextCompat.getColor(getActivity() ,android.R.color.transparent);
                ds.setUnderlineText(false);
            }
        }, clickSupport1.length() , clickSupport.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvClickSupport.setText(spanText);
        // Without a link movement method, the ClickableSpan would not receive taps.
        tvClickSupport.setMovementMethod(LinkMovementMethod.getInstance());

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set in onStart on the views created in onCreateView, so they are attached
        // again each time the fragment starts.
        missingCamera.setOnClickListener(v -> ((AddCameraInterface) getActivity()).setFragment(38));
        missingSnapshot.setOnClickListener(v -> ((AddCameraInterface) getActivity()).setFragment(39));
    }
}
