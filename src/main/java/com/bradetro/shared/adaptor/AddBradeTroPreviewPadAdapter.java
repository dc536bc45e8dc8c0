/*
 * Pages a ViewPager through a list of prebuilt LinearLayout grids, adding each stored view itself
 * as a page. Because getItemPosition reports every page as gone, a call to add rebuilds all pages
 * from the new list.
 */
package com.bradetro.shared.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddBradeTroPreviewPadAdapter extends PagerAdapter {

    private List<LinearLayout> gridList = new ArrayList<>();

    //Set
    public void add(List<LinearLayout> list) {
        // Clearing first makes add replace the pages rather than append to them.
        if (gridList.size() > 0) {
            gridList.clear();
        }
        gridList.addAll(list);
        notifyDataSetChanged();
    }

    // 獲取當前界面數
    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, as instantiateItem returns the layout it adds.
        return view == object;
    }


    // 使用 instantiateItem() 函式來設定要被拿來顯示的控制項及相關內容，
    // destroyItem() 函式則表示不顯示時要讓出資源或做什麼事。
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the same layout
        // can be added again.
        container.addView(gridList.get(position));
        return gridList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the ViewPager drop and recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
