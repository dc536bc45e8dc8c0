/*
 * Binds each MyBradeTroListItem to a camera row that shows its name, a subscribe button and either
 * a live image or a status message. getView reuses rows through MyBradeTroListItemViewHolder and
 * compares each item's uid with the current user's uid. That uid is read once in the constructor
 * from the MyBradeTroGlobalVariable application object.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.util.ArrayList;

public class MyBradeTroListViewForPadAdapter extends ArrayAdapter<MyBradeTroListItem> {
	private final Activity mContext;
	private ArrayList<MyBradeTroListItem> mItems;
	private String mMyUid = null;

	public MyBradeTroListViewForPadAdapter(final Activity context, ArrayList<MyBradeTroListItem> items) {
		super(context, R.layout.myspotcam_listview_item, items);
		// The uid is read only here, and getView calls equals on it, so it must be non-null when
		// the adapter is built.
		mMyUid = ((MyBradeTroGlobalVariable) context.getApplicationContext()).getMyUid();
		this.mContext = context;
		this.mItems = items;
	}

 	public void shutdown() {
		;
	}

	public void restart() {
		;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}



    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	MyBradeTroListItemViewHolder viewHolder;
		LayoutInflater inflater = mContext.getLayoutInflater();

	    if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.myspotcam_listview_item, null, true);
			viewHolder = new MyBradeTroListItemViewHolder(position, convertView);
			convertView.setTag(viewHolder);
			// Made non-focusable so that the row keeps receiving list item clicks.
			viewHolder.mSubBtn.setFocusable(false);
		} else {
			viewHolder = (MyBradeTroListItemViewHolder) convertView.getTag();
		}

		viewHolder.mTitle.setText(mItems.get(position).getName());
		// The subscribe button is hidden for the current user's own cameras but keeps its space,
		// since an INVISIBLE view still takes part in layout.
		if(mMyUid.equals(mItems.get(position).getUid())) {
			viewHolder.mSubBtn.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.mSubBtn.setVisibility(View.VISIBLE);
		}

		viewHolder.mWarnMsg.setVisibility(View.VISIBLE);


		// An alive value of 1 loads the live image with memory and disk caching turned off, so
		// every bind fetches the URL again. Values 0, 2 and 3 clear the image and show the
		// offline, disconnected or sleep message. Any other value leaves whatever text the
		// recycled row last had.
		if (mItems.get(position).getAlive() == 1) {

			Glide.with(mContext)
					.applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)) // disable memory cache
					.applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)) // disable disk cache
					.load(mItems.get(position).getImageUrl())
					.into(viewHolder.mLiveView);
		} else {
			// not online
			Glide.with(mContext).clear(viewHolder.mLiveView);
			if (mItems.get(position).getAlive() == 0) {
				viewHolder.mWarnMsg.setText(mContext.getString(R.string.PhoneMyspotcam_Item_Offline_Text));
			} else if (mItems.get(position).getAlive() == 2) {
				viewHolder.mWarnMsg.setText(mContext.getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
			} else if (mItems.get(position).getAlive() == 3) {
				viewHolder.mWarnMsg.setText(mContext.getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
			}
		}
		
		viewHolder.mLiveView.setAdjustViewBounds(true);
		viewHolder.mLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
		viewHolder.mLiveView.setPadding(0, 0, 0, 0);
		// Raises the image above its siblings in the same parent; the warning text was set VISIBLE
		// above in every case.
		viewHolder.mLiveView.bringToFront();
		
	    return convertView;
		
	}
	
	static class MyBradeTroListItemViewHolder
    {
    	int mPosition;
    	TextView mWarnMsg;
    	ImageButton mSubBtn;
    	TextView mTitle;
		ImageView mLiveView;

    	MyBradeTroListItemViewHolder(int pos, View view) {
    		    mPosition = pos;
    		    mWarnMsg = (TextView) view.findViewById(R.id.myspotcam_listview_item_warn_text);
					mSubBtn = (ImageButton) view.findViewById(R.id.myspotcam_listview_subscribe_btn);
					mTitle = (TextView) view.findViewById(R.id.myspotcam_listview_item_title);
					mLiveView = (ImageView) view.findViewById(R.id.myspotcam_listview_item_view);
    	}
    }
}
