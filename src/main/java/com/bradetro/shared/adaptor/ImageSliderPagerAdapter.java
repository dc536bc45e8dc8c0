/*
 * Builds each ViewPager page on demand as a fresh, full-size ImageView that shows the drawable at
 * that index. The page view itself is the key object ViewPager keeps for the page, which lets
 * destroyItem and isViewFromObject work on it directly. The list is held, not copied, so its size
 * is read again on each getCount call.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Banner slider: one page per drawable id. With fitXY the banner fills the whole page; otherwise
 * it keeps its ratio inside the page.
 */
public class ImageSliderPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Integer> mImages;
    private boolean mFitXY;

    public ImageSliderPagerAdapter(Context context, ArrayList<Integer> images, boolean fitXY) {
        mContext = context;
        mImages = images;
        mFitXY = fitXY;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The scale mode is fixed at construction, so every page of one adapter uses the same
        // mode.
        imageView.setScaleType(mFitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImages.get(position));
        // The view must be added to the container here, because ViewPager leaves adding the page
        // to the adapter.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the view itself, so the cast back to View holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
