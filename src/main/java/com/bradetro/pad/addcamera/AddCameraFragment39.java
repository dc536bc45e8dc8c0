/*
 * Failure screen whose retry button returns to fragment 17 and whose cancel button finishes the
 * activity. initView turns two labels inside one text view into coloured, clickable links: one
 * opens an email composer through a chooser, the other opens WebViewActivity at the support page
 * on the host from R.string.host_server_ip. Button listeners are set in onStart, so they are set
 * again each time the fragment restarts.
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AddCameraFragment39 extends Fragment {
    private String TAG = "AddCameraFragment39";
    private View mView;
    private Button mBtnRetry;
    private Button mBtnCancel;
    private TextView mText;
    private int mCamModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_39, container, false);
        mBtnRetry = (Button) mView.findViewById(R.id.btnRetry);
        mBtnCancel = (Button) mView.findViewById(R.id.btnCancel);
        mText=(TextView)mView.findViewById(R.id.add39_text_down_4);
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(17);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    private void initView(){
        List<Pair<String, View.OnClickListener>> links = new ArrayList<>();
        links.add(Pair.create(getString(R.string.Add19_info_bradetro_support), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email; a
                // fixed subject and body are added.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@camera-vendor.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "title");
                intent.putExtra(Intent.EXTRA_TEXT, "content");
                startActivity(Intent.createChooser(intent, null));
            }
        }));

        links.add(Pair.create(getString(R.string.Add19_info_bradetro_knowledge_base), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The page address is the host string resource followed by "/welcome/support".
                intent.putExtra("url",getString(R.string.host_server_ip)+"/welcome/support");
                startActivity(intent);
            }
        }));

        makeLinks(mText, links);
    }

    /**
     * Each label must occur in the view's text; only its first occurrence becomes a link. indexOf
     * returns -1 for a missing label, and setSpan rejects that negative start.
     */
    private void makeLinks(TextView textView, List<Pair<String, View.OnClickListener>> links) {
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        // Raw Pair, so the label and listener are cast back to String and View.OnClickListener
        // where used.
        for (final Pair link : links) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Redraws the text so the link's look is refreshed before its listener runs.
                    widget.invalidate();
                    ((View.OnClickListener) link.second).onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn in a fixed blue with no underline and a transparent
                    // background.
                    ds.setColor(Color.rgb(72,178,211));
                    ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                    ds.setUnderlineText(false);
                }
            };
            int start = textView.getText().toString().indexOf((String)link.first,0);
            spannableString.setSpan(clickableSpan, start, start+((String)link.first).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Without LinkMovementMethod taps never reach the ClickableSpans; the transparent
        // highlight removes the tint shown while a link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        textView.setHighlightColor(Color.TRANSPARENT);

    }


}
