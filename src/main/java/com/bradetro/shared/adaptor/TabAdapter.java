/*
 * Serves the fragments handed to addFragment to a tabbed ViewPager, by index, with their titles.
 * The fragment list and the title list grow together, so index i of one always matches index i of
 * the other.
 */
package com.bradetro.shared.adaptor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a TabLayout + ViewPager screen: one fragment per tab, titled by addFragment. Every
 * fragment gets the same bundle as its arguments.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final Bundle mBundle;

    public TabAdapter(FragmentManager fm, Bundle bundle) {
        // With this behavior only the page on screen is resumed, while the other live pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mBundle = bundle;
    }

    public void addFragment(Fragment fragment, String title) {
        // The arguments are set when the fragment is added, before the pager ever asks for it.
        fragment.setArguments(mBundle);
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past getCount throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
