/*
 * Shows a help screen with two buttons that pass navigation to the hosting activity, and a support
 * line whose appended second string opens an email chooser when tapped. The button listeners are
 * attached in onStart, so the hosting activity must implement AddCameraInterface.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment37 extends Fragment {

    private String TAG = AddCameraFragment37.class.getSimpleName();
    private View mView;
    private Button missingCamera;
    private Button missingSnapshot;
    private TextView tvClickSupport;

    public AddCameraFragment37() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.pad_add_camera_fragment37,container,false);

        missingCamera = mView.findViewById(R.id.missing_camera);
        missingSnapshot = mView.findViewById(R.id.missing_snapshot);
        tvClickSupport = mView.findViewById(R.id.tvSupport);
        String sp1 = getString(R.string.add_cam37_solopro_page03_text);
        // sp2 is sp1, a space, then the second string.
        String sp2 = sp1 + " " + getString(R.string.add_cam37_solopro_page04_text);


        SpannableString span = new SpannableString(sp2);
        // The clickable range runs from sp1.length() to the end of sp2. So if sp1 is 10
        // characters, characters 10 onward, meaning the space plus the second string, respond to
        // taps.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Use an intent so the user can choose which Email client
                // to use to send the message
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@company.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "title");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "content");
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                // The chooser title is null.
                startActivity(Intent.createChooser(emailIntent, null));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link color, with a transparent background and no underline.
                ds.setColor(Color.rgb(72,178,211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        },sp1.length(), sp2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvClickSupport.setText(span);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        tvClickSupport.setMovementMethod(LinkMovementMethod.getInstance());

        return  mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fragment numbers 38 and 39 are passed to the activity, which performs the switch.
        missingCamera.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(38);
        });

        missingSnapshot.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(39);
        });

    }

}
