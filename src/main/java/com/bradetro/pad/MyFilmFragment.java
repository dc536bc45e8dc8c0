/*
 * Shows a user's films in a paged ViewPager with two display modes: mode 0 pages through film
 * groups, one per distinct cid, and mode 1 pages through the films of the group picked in mode 0.
 * onItemClick in mode 0 selects a group and computes its page count. In mode 1 it asks TestAPI for
 * a playback item and opens PlayFilmActivity, or opens the login screen on failure.
 * recoverDisplayMode returns to mode 0. Each page change refreshes the adapter, which rebuilds
 * every page from mDisplayMode, mSelectFilmGroup and mFilmGroupList. The last instance to run
 * onCreate is kept in a static field.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.MyFilmGroupListItem;
import com.bradetro.shared.custom.MyFilmListItem;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.IndicatorView;

import java.util.ArrayList;

public class MyFilmFragment extends Fragment implements MainFragmentActivity.Callback
{
    /**
     * Items per pager page; both page-count formulas and the slicing in getItem use it, so all
     * three change together.
     */
    private int PAGE_NUM = 12;
    /**
     * Page count reported by the adapter. It stays 0 after onCreateView until onItemClick or
     * recoverDisplayMode computes it, so the pager starts empty.
     */
    private int mPageCount = 0;

    private ProgressDialog mDialog;
    private ArrayList<MyFilmListItem> mFilmList;
    /**
     * Groups built by updateFilmGroup, one entry per distinct cid; mode 1 reads the films of the
     * entry at mSelectFilmGroup.
     */
    private ArrayList<MyFilmGroupListItem> mFilmGroupList;


    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private IndicatorView mIndicator;

    private int mDisplayMode = 0; //0: cam list, 1: film list

    /**
     * Index into mFilmGroupList of the group opened by the last mode-0 click; mode-1 paging and
     * playback both read it, so the list must still hold that index while mode 1 is shown.
     */
    private int mSelectFilmGroup = 0;

    /****************************/
    //static instance
    public static MyFilmFragment getInstnace()
    {
        return mInstance;
    }

    private static MyFilmFragment mInstance = null;
    /****************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;

        // Indeterminate, untitled wait dialog that a touch outside does not close; it is shown on
        // activity creation, mode switches and playback requests, and the playback callbacks
        // dismiss it.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        mFilmList=new ArrayList<>();
        mFilmList.clear();
        mFilmGroupList=new ArrayList<>();
        mFilmGroupList.clear();
    }

    /**
     * Sets the mode and empties both lists but leaves mPageCount and the adapter untouched; the
     * pager only changes once recoverDisplayMode or onItemClick recomputes pages and calls
     * notifyDataSetChanged.
     */
    public void switchDisplayMode(int mode)
    {
        mDisplayMode=mode;
        if(mDialog!=null && !mDialog.isShowing())
            mDialog.show();
        mFilmList.clear();
        mFilmGroupList.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pad_myfilm_fragment, container, false);

        setHasOptionsMenu(true);

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator=(IndicatorView)rootView.findViewById(R.id.indicator);
        // Total 0 while there are no pages. The host activity is then cast to
        // MainFragmentActivity, so this fragment must be hosted by that activity.
        mIndicator.updateTotal(0);

        ((MainFragmentActivity) getActivity()).setActionBarTitle(getString(R.string.myfilm_page_title));
        ((MainFragmentActivity) getActivity()).setupcontext(this);

        return rootView;
    }


    /**
     * Adds the film to each group whose cid equals the film's cid. If none matches, it creates a
     * group from the film's uid, cid, vid and name with the film as its first item. Example: films
     * with cids A, B, A give two groups, A holding two films and B one. Each group's cid must be
     * non-null, since equals is called on it.
     */
    private void updateFilmGroup(MyFilmListItem mFilmItem)
    {
        boolean sameGroup=false;
        for(int i=0; i<mFilmGroupList.size(); i++)
        {
            if(mFilmGroupList.get(i).getCid().equals(mFilmItem.getCid()))
            {
                sameGroup=true;
                mFilmGroupList.get(i).addFilmItem(mFilmItem);
            }
        }
        if(!sameGroup)
        {
            MyFilmGroupListItem mFilmGroupListItem=new MyFilmGroupListItem(mFilmItem.getUid(),mFilmItem.getCid(),mFilmItem.getVid(),mFilmItem.getName());
            mFilmGroupList.add(mFilmGroupListItem);
            mFilmGroupList.get(mFilmGroupList.size()-1).addFilmItem(mFilmItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if(mDialog!=null && !mDialog.isShowing())
            mDialog.show();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DBLog.d("onPageScrolled", "position:"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position)
            {
                DBLog.d("onPageSelected", "position:"+position);
                // Positions at or past mPageCount set the indicator to mPageCount, so the
                // indicator is never given an index beyond the page total.
                if(position<mPageCount)
                    mIndicator.setIndex(position);
                else
                    mIndicator.setIndex(mPageCount);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Both lists are emptied each time the fragment resumes.
        mFilmList.clear();
        mFilmGroupList.clear();
    }

    @Override
    public void onPause() {
        DBLog.d("test", "[" + this.getClass().getSimpleName() + "-onPause]");
        super.onPause();
    }

    public int getDisplayMode()
    {
        return mDisplayMode;
    }

    /**
     * In mode 0 the index picks a group and opens its films. In mode 1 it picks a film in the
     * selected group's whole film list and starts playback.
     */
    public void onItemClick(int index)
    {
        if(mDisplayMode==0)
        {
            mSelectFilmGroup=index;
            mDisplayMode=1;
            // Page count is the ceiling of films divided by PAGE_NUM, with one page for an empty
            // group. 25 films give 25/12=2 plus 1 for the remainder, so 3; 24 give exactly 2; 0
            // give 1.
            mPageCount=mFilmGroupList.get(index).getFilmItemArry().size()/PAGE_NUM;

            if(mFilmGroupList.get(mSelectFilmGroup).getFilmItemArry().size()%PAGE_NUM!=0 || mFilmGroupList.get(mSelectFilmGroup).getFilmItemArry().size()==0)
                mPageCount++;

            // A single page passes 0 to the indicator, so a total is shown only for two or more
            // pages.
            mIndicator.updateTotal(mPageCount>1 ? mPageCount : 0);
            // Together with POSITION_NONE in getItemPosition, this makes the pager drop and
            // rebuild every page for the new mode.
            mPagerAdapter.notifyDataSetChanged();
        }
        else
        {
            if(mDialog!=null && !mDialog.isShowing())
                mDialog.show();

            // The index is not offset by page, so the caller must pass the film's position in the
            // whole group list.
            final MyFilmListItem data=mFilmGroupList.get(mSelectFilmGroup).getFilmItemArry().get(index);
            TestAPI api=new TestAPI();
            api.playbackFilmRtmpUrl(data.getCid(), data.getVid(), new TestAPI.TestAPICallback<PlaybackItem>()
            {
                @Override
                public void onComplete(PlaybackItem item)
                {
                    if(mDialog!=null && mDialog.isShowing())
                        mDialog.dismiss();

                    goToFilmActivity(data, item);
                }

                @Override
                public void onFail()
                {
                    if(mDialog!=null && mDialog.isShowing())
                        mDialog.dismiss();


                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
                    // login instance in the task instead of adding another on top.
                    Intent loginintent = new Intent(getActivity(),com.bradetro.phone.LoginActivity.class);
                    loginintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginintent);
                }
            });
        }

    }

    /**
     * Sends eight extras under the keys PlayFilmActivity reads. That activity reads duration and
     * startTime with getLong, so a value stored under either key as another type reads back as 0.
     */
    private void goToFilmActivity(MyFilmListItem data, PlaybackItem item)
    {
        Intent intent=new Intent(getActivity(), PlayFilmActivity.class);
        DBLog.d("TAG", item.getStreamUrl());
        intent.putExtra("filmUrl", item.getStreamUrl());
        intent.putExtra("duration", item.getDuringTime());
        intent.putExtra("name", item.getName());
        intent.putExtra("filename",data.getName());
        intent.putExtra("startTime", data.getStartTime());
        intent.putExtra("uid",data.getUid());
        intent.putExtra("cid",data.getCid());
        intent.putExtra("vid",data.getVid());
        startActivity(intent);

    }

    @Override
    public void  recoverDisplayMode()
    {
        mDisplayMode=0;

        // Same ceiling rule as onItemClick, applied to the group count. 13 groups give 13/12=1
        // plus 1 for the remainder, so 2 pages.
        mPageCount=mFilmGroupList.size()/PAGE_NUM;
        if(mFilmGroupList.size()%PAGE_NUM!=0 || mFilmGroupList.size()==0)
            mPageCount++;

        mIndicator.updateTotal(mPageCount>1 ? mPageCount : 0);
        mPagerAdapter.notifyDataSetChanged();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Page p takes items PAGE_NUM*p through PAGE_NUM*p+11 and stops at the list end. With
            // 25 items, page 2 holds only index 24.
            if(mDisplayMode==0)
            {
                ArrayList<MyFilmGroupListItem> mFilmArry=new ArrayList<>();
                mFilmArry.clear();
                for(int i=0; i<PAGE_NUM; i++)
                {
                    if(mFilmGroupList.size()>PAGE_NUM*position+i)
                    {
                        DBLog.d("ScreenSlidePagerAdapter", "index:"+(PAGE_NUM*position+i));
                        mFilmArry.add(mFilmGroupList.get(PAGE_NUM*position+i));
                    }
                }
                return MyFilePageGroupFragment.create(position, mFilmArry, 0);
            }
            else
            {
                ArrayList<MyFilmListItem> mFilmArry=new ArrayList<>();
                mFilmArry.clear();
                for(int i=0; i<PAGE_NUM; i++)
                {
                    if(mFilmGroupList.get(mSelectFilmGroup).getFilmItemArry().size()>PAGE_NUM*position+i)
                    {
                        DBLog.d("ScreenSlidePagerAdapter", "index:"+(PAGE_NUM*position+i));
                        mFilmArry.add(mFilmGroupList.get(mSelectFilmGroup).getFilmItemArry().get(PAGE_NUM*position+i));
                    }
                }

                DBLog.d("ScreenSlidePagerAdapter", "position:"+position);

                return MyFilePageFragment.create(position, mFilmArry, 0);
            }

        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every existing page counts as removed on notifyDataSetChanged, so each is rebuilt
            // through getItem from the current mode and lists.
            return POSITION_NONE;
        }
    }

}
