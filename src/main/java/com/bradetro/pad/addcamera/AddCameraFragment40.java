/*
 * Static step screen whose button sends the activity to fragment 41. When the language string from
 * the activity doesn't contain "zh", the image is swapped for R.drawable.img_bt_en_pad; otherwise
 * the image from the layout stays. The remaining lifecycle overrides only call their superclass,
 * and the cached model and global object are not read again.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment40 extends Fragment {
    private String TAG="AddCameraFragment40";
    private View mView;
    private MyBradeTroGlobalVariable gData;
    private LinearLayout mRetryBtn;
    private ImageView mimageView;
    protected FragmentActivity mActivity;
    private int mCamModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_40, container, false);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        mRetryBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
        mimageView = (ImageView) mView.findViewById(R.id.imageViewbluetooth) ;
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();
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
        // Set in onStart, so the listener is set again on every restart of the fragment.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(41);
            }
        });
        String language = ((AddCameraInterface) getActivity()).getLanguage();
        // The check runs on every onStart, so a language change is picked up when the screen is
        // shown again.
        if (!language.contains("zh")) {
            mimageView.setImageDrawable(getResources().getDrawable(R.drawable.img_bt_en_pad));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
