/*
 * Builds the list of AI service type codes for the "video" or "audio" kind and shows it as pages
 * of four tiles in a ViewPager with a dot indicator. The uid and kind come in through the
 * arguments, and the list is built in onCreateView. The adapter slices the list into one
 * AiPageFourItemFragment per page. Tiles call back into onItemClick with an index into the whole
 * list, which maps that index to a type code and opens AiPageItemActivity with the uid and code.
 */
package com.bradetro.pad.ai_landing_page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.R;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;

public class AiPageFragment extends Fragment {
    private String TAG = AiPageFragment.class.getSimpleName();


    /**
     * Type codes are shared with the tile pages and sent as the "type" extra. Each must be
     * distinct because they serve as switch case labels, and the numbers are not contiguous.
     */
    public static final int Type_Missing = 9;
    public static final int Type_Fence = 10;
    public static final int Type_Human = 12;
    public static final int Type_Pet = 13;
    public static final int Type_Car = 14;
    public static final int Type_Fall = 15;
    public static final int Type_BabyCry = 16;
    public static final int Type_Face = 17;
    public static final int Type_PetSound = 18;
    public static final int Type_SoundBundle = 19;
    public static final int Type_Indoor = 20;
    public static final int Type_Outdoor = 21;
    public static final int Type_BabyBundle = 25;
    public static final int Type_Cover = 23;
    public static final int Type_BabyDiary = 24;
    public static final int Type_PetDiary = 26;
    public static final int Type_PetBundle = 27;

    /**
     * Type codes in display order; the switches in onItemClick rely on this same order.
     */
    private ArrayList<Integer> ai_list;

    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private PagerAdapter mPagerAdapter;

    /**
     * Tiles per page, which must match ITEM_NUM in AiPageFourItemFragment.
     */
    private int PAGE_NUM = 4;

    private int mPageCount = 0;

    private String mUID;
    private String mAIType;

    /**
     * The framework needs a public no-argument constructor to re-create this fragment. The uid
     * and type travel in the arguments, which it keeps.
     */
    public AiPageFragment() {

    }

    /**
     * Stores uid and kind in the arguments rather than fields, so they are restored when the
     * framework re-creates the fragment with the no-argument constructor.
     */
    public AiPageFragment(String UID, String aitype) {
        Bundle args = new Bundle();
        args.putString("uid", UID);
        args.putString("ai_type", aitype);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUID = getArguments().getString("uid");
        mAIType = getArguments().getString("ai_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_fragment_ai_landing, container, false);

        mViewPager = view.findViewById(R.id.viewPager);
        mIndicatorView = view.findViewById(R.id.indicator);

        ai_list = new ArrayList<>();

        // Any other kind leaves the list empty, which still yields one page whose four slots are
        // hidden.
        if(mAIType.equals("video")) {
            ai_list.add(Type_Indoor);
            ai_list.add(Type_Outdoor);
            ai_list.add(Type_BabyBundle);
            ai_list.add(Type_PetBundle);
            ai_list.add(Type_Face);
            ai_list.add(Type_Missing);
            ai_list.add(Type_Fence);
            ai_list.add(Type_Human);
            ai_list.add(Type_Pet);
            ai_list.add(Type_Car);
            ai_list.add(Type_Cover);
            ai_list.add(Type_BabyDiary);
            ai_list.add(Type_PetDiary);
            ai_list.add(Type_Fall);
        }else if(mAIType.equals("audio")) {
            ai_list.add(Type_SoundBundle);
            ai_list.add(Type_PetSound);
            ai_list.add(Type_BabyCry);

        }

        // Computes the ceiling of size over PAGE_NUM with a minimum of one. Example: 14 video
        // codes give 3 full pages plus a remainder of 2, so 4 pages; 3 audio codes give 0 plus a
        // remainder, so 1 page; an empty list gives 1.
        mPageCount = ai_list.size() / PAGE_NUM;
        if (ai_list.size() % PAGE_NUM != 0 || ai_list.size() == 0) {
            mPageCount++;
        }
        // A single page needs no indicator, and INVISIBLE keeps its space in the layout.
        if (mPageCount == 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        // Pages are added to this fragment's own manager, which is where the tiles later look up
        // this fragment by tag.
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        int mNormalColor = getResources().getColor(R.color.light_gray);
        int mSelectedColor = getResources().getColor(R.color.bradetro_blue);

        mIndicatorView.setSliderColor(mNormalColor, mSelectedColor);
        mIndicatorView.setSliderWidth(20f, 40f);
        mIndicatorView.setSliderHeight(20);
        mIndicatorView.setIndicatorStyle(4);
        mIndicatorView.setSlideMode(2);
        // Binding to the pager lets the indicator follow page count and scroll position;
        // notifyDataChanged then redraws it.
        mIndicatorView.setupWithViewPager(mViewPager);
        mIndicatorView.notifyDataChanged();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * item_pos is page * 4 + slot, as sent from a tile. Each switch must list positions in the
     * same order ai_list was filled. A position with no case starts the activity without a "type"
     * extra.
     */
    public void onItemClick(int item_pos) {
        Intent intent = new Intent(getActivity(), AiPageItemActivity.class);
        intent.putExtra("uid", mUID);
        if (mAIType.equals("video")) {
            switch (item_pos) {
                case 0:
                    intent.putExtra("type", Type_Indoor);
                    break;
                case 1:
                    intent.putExtra("type", Type_Outdoor);
                    break;
                case 2:
                    intent.putExtra("type", Type_BabyBundle);
                    break;
                case 3:
                    intent.putExtra("type", Type_PetBundle);
                    break;
                case 4:
                    intent.putExtra("type", Type_Face);
                    break;
                case 5:
                    intent.putExtra("type", Type_Missing);
                    break;
                case 6:
                    intent.putExtra("type", Type_Fence);
                    break;
                case 7:
                    intent.putExtra("type", Type_Human);
                    break;
                case 8:
                    intent.putExtra("type", Type_Pet);
                    break;
                case 9:
                    intent.putExtra("type", Type_Car);
                    break;
                case 10:
                    intent.putExtra("type", Type_Cover);
                    break;
                case 11:
                    intent.putExtra("type", Type_BabyDiary);
                    break;
                case 12:
                    intent.putExtra("type", Type_PetDiary);
                    break;
                case 13:
                    intent.putExtra("type", Type_Fall);
                    break;
                default:
                    break;
            }
        } else if (mAIType.equals("audio")) {
            switch (item_pos) {
                case 0:
                    intent.putExtra("type", Type_SoundBundle);
                    break;
                case 1:
                    intent.putExtra("type", Type_PetSound);
                    break;
                case 2:
                    intent.putExtra("type", Type_BabyCry);
                    break;
                default:
                    break;
            }
        }
        startActivity(intent);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Example: position 3 of the 14-entry video list takes indices 12 and 13 only, so that
            // page gets two codes.
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.clear();
            for (int i = 0; i < PAGE_NUM; i++) {
                if (ai_list.size() > PAGE_NUM * position + i) {
                    list.add(ai_list.get(PAGE_NUM * position + i));
                }
            }
            // A new page fragment is built each time the adapter asks for one, and the full list
            // is passed along with the slice.
            return AiPageFourItemFragment.create(position, list, ai_list, getActivity());
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
