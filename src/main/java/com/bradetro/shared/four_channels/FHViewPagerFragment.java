package com.bradetro.shared.four_channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One page of FHActivity's pager. The channel tiles sit in the activity's own grid, so a page is
 * empty: the pager only drives the page indicator.
 */
public class FHViewPagerFragment extends Fragment {

    public static FHViewPagerFragment create() {
        return new FHViewPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
