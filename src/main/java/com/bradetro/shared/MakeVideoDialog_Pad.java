/*
 * Dialog with two tabs, normal video and time-lapse, each a child fragment in a view pager whose
 * height wraps the current page. Each tab fragment reports back through this dialog, which
 * forwards export results to its own listener and closes itself when a tab asks.
 */
package com.bradetro.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetro.R;
import com.bradetro.shared.adaptor.MakeVideoAdapter;
import com.bradetro.shared.widget.MakeNormalVideoFragment;
import com.bradetro.shared.widget.MakeTimelapseVideoFragment;
import com.bradetro.shared.widget.WrapContentHeightViewPager;

public class MakeVideoDialog_Pad extends DialogFragment implements MakeNormalVideoFragment.MakeNormalVideoDialogListener, MakeTimelapseVideoFragment.MakeTimeLapseVideoDialogListener {
    MakeVideoAdapter adapter;
    TabLayout tabLayout;
    WrapContentHeightViewPager viewPager;

    private MakeVideoDialogListener mListener;

    public interface MakeVideoDialogListener {
        void exportResultToast(boolean bSuccess, int type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_video_dialog, container, true);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager ties the tab fragments' lifecycle to this dialog rather than
        // to the activity.
        adapter = new MakeVideoAdapter(getChildFragmentManager());
        final MakeNormalVideoFragment fragment = MakeNormalVideoFragment.createInstance();
        fragment.setMakeNormalVideoDialogListener(this);
        // Both tabs get the same arguments bundle this dialog was given.
        fragment.setArguments(getArguments());
        adapter.addFragment(getString(R.string.Make_Film_NormalVideo), fragment);
        final MakeTimelapseVideoFragment fragment1 = MakeTimelapseVideoFragment.createInstance();
        fragment1.setMakeTimeLapseVideoDialogListener(this);
        fragment1.setArguments(getArguments());
        adapter.addFragment(getString(R.string.Make_Film_TimeLapse), fragment1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asking for a new layout on page change lets the wrap-content pager re-measure,
                // so its height follows the newly selected tab.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links the tabs to the pager, so tapping a tab switches pages and swiping updates the
        // selected tab.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void showToast(boolean bSuccess, int type) {
        if (mListener != null) {
            mListener.exportResultToast(bSuccess, type);
        }
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Must be set before a tab calls showToast, or that result is lost.
     */
    public void setMakeVideoDialogListene(MakeVideoDialogListener listener) {
        mListener = listener;
    }

}
