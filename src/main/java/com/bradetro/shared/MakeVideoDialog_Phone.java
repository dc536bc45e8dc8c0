/*
 * Phone variant of the two-tab video dialog: the normal and time-lapse fragments sit in a
 * wrap-content view pager and report back through this dialog, which forwards their export results
 * to a phone-specific listener. The dialog locks the host activity to sensor portrait when its
 * view is built. It gives back sensor rotation when a tab asks it to close.
 */
package com.bradetro.shared;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeVideoAdapter;
import com.bradetro.shared.widget.MakeNormalVideoFragment;
import com.bradetro.shared.widget.MakeTimelapseVideoFragment;
import com.bradetro.shared.widget.WrapContentHeightViewPager;

/**
 * Video tool dialog for phones, with tabs for normal and time-lapse video.
 */
public class MakeVideoDialog_Phone extends AppCompatDialogFragment implements MakeNormalVideoFragment.MakeNormalVideoDialogListener, MakeTimelapseVideoFragment.MakeTimeLapseVideoDialogListener {
    /**
     * Tag passed to DBLog for the lifecycle traces below.
     */
    private final String TAG = "MakeVideoDialog_Phone";
    private TabLayout       tabLayout;
    private MakeVideoAdapter        adapter;
    private WrapContentHeightViewPager      viewPager;

    private MakeVideoDialogListener_Phone mListener;
    public interface MakeVideoDialogListener_Phone {
        void exportResultToast_phone(boolean bSuccess, int type);
    }

    @Override
    public void onAttach(Context context) {
        // Trace only; attaching itself is done by the superclass.
        DBLog.d(TAG, "[onAttach]");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Make_Video);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateDialog]");
        // Adds only a trace; the dialog itself comes from the superclass.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_video_dialog_phone, container, true);

        // Keep the activity in sensor portrait while the video tool is shown
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        tabLayout = (TabLayout)view.findViewById(R.id.tabLayout);
        viewPager = (WrapContentHeightViewPager)view.findViewById(R.id.viewPager);
        // The child fragment manager keeps the tab fragments tied to this dialog's lifecycle.
        adapter = new MakeVideoAdapter(getChildFragmentManager());

        MakeNormalVideoFragment fragment = MakeNormalVideoFragment.createInstance();
        fragment.setMakeNormalVideoDialogListener(this);
        fragment.setArguments(getArguments());
        adapter.addFragment(getString(R.string.Make_Film_NormalVideo), fragment);

        MakeTimelapseVideoFragment fragment1 = MakeTimelapseVideoFragment.createInstance();
        fragment1.setMakeTimeLapseVideoDialogListener(this);
        // Both tabs get the same arguments bundle as this dialog.
        fragment1.setArguments(getArguments());
        adapter.addFragment(getString(R.string.Make_Film_TimeLapse), fragment1);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-layout on page change, so the wrap-content pager re-measures its height for
                // the new tab.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links tab taps and page swipes, so each follows the other.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void showToast(boolean bSuccess, int type) {
        if (mListener != null) {
            mListener.exportResultToast_phone(bSuccess, type);
        }
    }

    @Override
    public void dismissDialog() {
        // Let the activity rotate with the sensor again once the dialog closes
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The activity check skips an activity that is gone or already finishing; dismiss
            // still runs in every case.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        dismiss();
    }

    /**
     * Must be set before a tab reports a result, or that result is lost.
     */
    public void setMakeVideoDialogListener(MakeVideoDialogListener_Phone listener) {
        mListener = listener;
    }
}
