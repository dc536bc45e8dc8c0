/*
 * Shows a device's events as horizontally swiped pages of five items, fetched in batches through
 * TestAPI.listCameraEvents. onActivityCreated sends the first request with the current time. Each
 * response appends its items to mSearchList, sets mTime to the last item's timestamp for the next
 * request, and raises page_no. The list is kept reversed, so the most recently loaded batch sits
 * on the lowest page indices. Selecting page 0 fetches another batch while loadmore is 1 and no
 * request is in flight, and the adapter rebuilds its pages from mSearchList and page_no each time
 * it is notified.
 */
package com.bradetro.pad;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EventListFragment extends Fragment {
	/**
	 * Slots per page. getItem always builds exactly this many items, and the page fragment's view
	 * arrays hold five.
	 */
	private static final int PAGE_ITEM_NUM = 5;

	/**
	 * A full batch: a response with fewer items than this clears loadmore, so no further batch is
	 * requested.
	 */
	private static final int ONCEVENT = 20;
	private TestAPI mTestAPI = new TestAPI();
	private String mCid;
	private String mUid;
	private ViewPager mViewPager;
	private IndicatorView mIndicator;
	private ScreenSlidePagerAdapter mAdapter;
	/**
	 * Total page count, ceil(items/5) added up over responses, and also the count handed to the
	 * adapter.
	 */
	private int page_no = 0;
	/**
	 * 1 while another batch may exist. It is set to 0 after an empty or short response and is
	 * never set back.
	 */
	private int loadmore = 1;
	/**
	 * Query time in milliseconds for the next request: the current time at first, then the last
	 * item's sec times 1000 from each response.
	 */
	Long mTime;
	private String mSN;
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	private int mTimeoffset;
	private int mIsLocalised;
	private String mVsHost;
	private ArrayList<EventListItem> mSearchList;
	/**
	 * True while a loadMorEventList request runs, so that selecting page 0 again does not start a
	 * second one.
	 */
	private boolean mLoading = false;

	/**
	 * Builds pages from mSearchList on demand; the page count is set explicitly through setCount
	 * rather than taken from the list size.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter{
		private int mPageCount = 0;
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int pos) {
			ArrayList<EventListItem> list = new ArrayList<EventListItem>();
			list.clear();
			// Positions below addPadCount are virtual padding, and list index = slot index -
			// addPadCount. Slots are walked from last to first, so real items arrive in descending
			// order. The first padding slot reverses them back to ascending before placeholders
			// are appended; with no padding the reversal happens after the loop. E.g. page 0 with
			// 3 padding slots takes slots 4 and 3 as items 1 and 0, giving [item0, item1, pad,
			// pad, pad].
			boolean first = true;
			// number of padding items at the front of the list
			int addPadCount = page_no * PAGE_ITEM_NUM - mSearchList.size();

			for(int i=PAGE_ITEM_NUM-1;i >=0;i--){
				int index = (pos * PAGE_ITEM_NUM) + i;

				if(addPadCount-1<index){
					DBLog.d("ScreenSlidePagerAdapter", "index:" + index);
					list.add(mSearchList.get(index - addPadCount));
				}
				else{
					if(first){
						Collections.reverse(list);
						first = false;
					}
					list.add(new EventListItem(-1, "", "", ""));
				}
			}
			if(first){
				Collections.reverse(list);
			}

			DBLog.d("ScreenSlidePagerAdapter", "position:" + pos);
			return EventListPageFragment.create(pos, PAGE_ITEM_NUM, list, 0, mTimeoffset,mSN);
		}		

		@Override
		public int getCount(){
			return mPageCount;
		}

		public void setCount(int ct){
			mPageCount = ct;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so pages
			// already shown pick up the reordered list.
			return POSITION_NONE;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// With no arguments the identifiers stay null and the offsets stay 0.
		Bundle bundle = getArguments();
		if(bundle!=null){
			mCid = bundle.getString("cid");
			mUid = bundle.getString("uid");
			mSN = bundle.getString("sn");
			mTimeoffset = bundle.getInt("timeoffset");
			mIsLocalised = bundle.getInt("islocalised");
			mVsHost = bundle.getString("vshost");
		}

		View rootView = inflater.inflate(R.layout.events_fragment, group, false);
		mViewPager = (ViewPager) rootView.findViewById(R.id.pad_event_fragment_viewpager);
		mIndicator = (IndicatorView)rootView.findViewById(R.id.pad_events_fragment_indicator);
		mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
		mSearchList = new ArrayList<>();
		mSearchList.clear();
		// The child fragment manager ties the page fragments to this fragment.
		mAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		return rootView;
	}

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Calendar cal = Calendar.getInstance();
		initEventList(cal.getTimeInMillis());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				DBLog.d("myEventList","position:" + position + " loadmore " + loadmore + " mSearchList.size() " + mSearchList.size());
				// Loading is triggered only by landing on page 0, which holds the most recently
				// loaded batch.
				if(position==0 && loadmore ==1 && mSearchList.size()!=0 && !mLoading){
					DBLog.d("myEventList","position:" + position);
					mIndicator.setIndex(position);
					loadMorEventList();
				}else{
					mIndicator.setIndex(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				DBLog.d("onPageScrolled", "position:" + position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {			
			}});

	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	protected void loadMorEventList()
	{
		mLoading = true;
		String local_ip = "";
		// Only a localised device sends mVsHost as the local address; otherwise an empty string is
		// sent.
		if(mIsLocalised > 0)
		{
			local_ip = mVsHost;
		}

		mTestAPI.listCameraEvents(mSN, mCid, mUid, mTime, -1, local_ip, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
			@Override
			public void onComplete(ArrayList<EventListItem> object) {
				mLoading = false;
				int page_tmp = 0;
				// Undoes the stored reversal so the new batch is appended after the earlier
				// response order. The reversal below then moves the new batch to the front.
				Collections.reverse(mSearchList);
				if(!object.isEmpty())
				{
					// Floating division lets ceil round up: 12 items give 2.4, so 3 new pages.
					page_tmp = (int)Math.ceil((double)object.size()*1/PAGE_ITEM_NUM);
					page_no += page_tmp;

					Gson gson = new Gson();
					for (int i=0; i<object.size(); i++)
					{
						Log.e("EventDebug","1 result : " + gson.toJson(object.get(i)));
						mSearchList.add(object.get(i));
						mTime = Long.parseLong(object.get(i).getSec())*1000;
					}

					DBLog.d("myEventList", "loadMorEventList() page_tmp " + page_tmp + " page_no " + page_no);

					if(object.size()<ONCEVENT){
						loadmore=0;
						for(int i=object.size();i<page_no * PAGE_ITEM_NUM;i++){
							EventListItem item = new EventListItem(-1, "", "0", "");
							mSearchList.add(item);
						}
					}
				}else{
					loadmore=0;
				}

				Collections.reverse(mSearchList);
				mAdapter.setCount(page_no);
				mAdapter.notifyDataSetChanged();
				// After the reversal the new batch fills pages 0 to page_tmp-1, so page_tmp is the
				// page that was showing and the view stays in place.
				mViewPager.setCurrentItem(page_tmp);
				mIndicator.updateTotal(page_no);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				// Failure only releases the loading flag. loadmore stays 1, so the next visit to
				// page 0 tries again.
				mLoading = false;
                 
			}
		});
	}

	protected void initEventList(long time)
	{
		mTime = time;
		mSearchList.clear();
		String local_ip = "";
		if(mIsLocalised > 0)
		{
			local_ip = mVsHost;
		}

		mTestAPI.listCameraEvents(mSN, mCid, mUid, mTime, -1, local_ip, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
			@Override
			public void onComplete(ArrayList<EventListItem> object) {
				if(!object.isEmpty())
				{
					// E.g. 12 events give page_no 3. Being under ONCEVENT, the loop then appends 3
					// placeholders to fill 15 slots, and the reversal moves them to the front.
					page_no = (int)Math.ceil((double)object.size()*1/PAGE_ITEM_NUM);
					new Gson();
					for (int i=0; i<object.size(); i++)
					{
						mSearchList.add(object.get(i));
						mTime = Long.parseLong(object.get(i).getSec())*1000;

					}

					if(object.size()<ONCEVENT){
						loadmore=0;
						for(int i=object.size();i<page_no * PAGE_ITEM_NUM;i++){
							EventListItem item = new EventListItem(-1, "", "0", "");
							mSearchList.add(item);
						}
					}

				}else{
					loadmore=0;
				}
				Collections.reverse(mSearchList);
				mAdapter.setCount(page_no);
				mAdapter.notifyDataSetChanged();
				// page_no is one past the last index; ViewPager clamps it to the last page.
				mViewPager.setCurrentItem(page_no);
				mIndicator.updateTotal(page_no);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
                 
			}
		});
	}
}
