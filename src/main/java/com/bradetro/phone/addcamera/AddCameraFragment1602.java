package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

/**
 * The Ring and Ring Pro doorbells' step after step 16 (which sends them here): once the doorbell
 * has its Wi-Fi, Next moves on to step 17, where the app waits for it to come online.
 */
public class AddCameraFragment1602 extends Fragment {

    private LinearLayout mNextBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_add_camera_fragment1602, container, false);
        mNextBtn = view.findViewById(R.id.layout_next_btn);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(17);
            }
        });
    }
}
