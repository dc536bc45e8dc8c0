/*
 * Pages a ViewPager through a list of ready-built GridViews, one grid per page, adding each grid
 * to the container and removing it again as the pager asks.
 */
package com.bradetro.shared.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AIServiceViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridList = new ArrayList<>();

    public AIServiceViewPagerAdapter() {}

    public void add(List<GridView> listItems) {
        // Replaces every page rather than appending, then notifies the pager.
        if (gridList.size() > 0) {gridList.clear();}
        gridList.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {return gridList.size();}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(gridList.get(position));
        return gridList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {return POSITION_NONE;}

    @Override
    public boolean isViewFromObject(View v, Object o) {return v == o;}
}
