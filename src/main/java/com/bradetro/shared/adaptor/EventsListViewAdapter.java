/*
 * Binds each EventListItem to a row that shows a sensor or detection event: a snapshot loaded with
 * Glide, a label with an optional reading, a timestamp and an event-type icon. getView reuses
 * recycled rows through EventsListViewHolder, then chooses the label, the reading format and the
 * icon from the event type. It also picks the top, middle or bottom version of that icon from the
 * row's position. Row widths and heights are worked out on every call from the view size and time
 * offset held in the MyBradeTroGlobalVariable application object. An item of type -1 is drawn as
 * an empty filler row whose height takes up the view height left below the other rows.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class EventsListViewAdapter extends ArrayAdapter<EventListItem> {

	private final Activity mContext;
	/**
	 * The same list the ArrayAdapter was given; getView indexes it directly by position for the
	 * type, reading, time and image URL.
	 */
	private ArrayList<EventListItem> eventList=null;
	/**
	 * Overwritten from the application object on every getView call, so both stay zero until the
	 * first row is bound.
	 */
	private int mWidth = 0;
	private int mHeight = 0;


	public EventsListViewAdapter(Activity context, ArrayList<EventListItem> eventList1) {
      super(context, R.layout.events_listview_item, eventList1);

      this.mContext = context;
		this.eventList = eventList1;
    }

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventsListViewHolder viewHolder;
		LayoutInflater inflater = mContext.getLayoutInflater();

	    // A row is inflated only when no recycled view is passed in; the holder is built once per
	    // inflated view and kept in its tag, so later calls skip the findViewById lookups.
	    if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.events_listview_item, null, true);
			viewHolder = new EventsListViewHolder(position, convertView);
			// The play and export buttons are hidden and made non-focusable so that the row itself
			// keeps receiving list item clicks.
			viewHolder.mPlayBtn.setFocusable(false);
			viewHolder.mPlayBtn.setVisibility(View.GONE);
			viewHolder.mExportBtn.setFocusable(false);
			viewHolder.mExportBtn.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (EventsListViewHolder) convertView.getTag();
		}

		// The view size is read from the application object on every call, so it must be set
		// before the list is drawn. The cast requires the Application to be
		// MyBradeTroGlobalVariable.
		MyBradeTroGlobalVariable globalvar = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
		mWidth = globalvar.getViewWidth();
		mHeight = globalvar.getViewHeight();

		int lim = 0;
		// lim is how many rows of height mHeight*9/32 fit in mHeight, plus one; for mHeight 1600
		// that is 450 per row and 1600/450+1 = 4. If mHeight*9/32 is 0 (mHeight under 4), the
		// division throws ArithmeticException, which is caught, and lim stays 0.
		int mImageHeight = mHeight * 9/32;
		try {
			lim = mHeight/(mImageHeight) + 1;
		}catch (Exception e){
			e.printStackTrace();
		}

		DBLog.d("EventsListViewAdapter","[getView] mWidth = " + mWidth);
		DBLog.d("EventsListViewAdapter","[getView] mHeight = " + mHeight);
		DBLog.d("EventsListViewAdapter","[getView] lim = "+lim);
		DBLog.d("EventsListViewAdapter","[getView] eventList.size() = " + eventList.size());
		DBLog.d("EventsListViewAdapter","[getView] position = " + position);
		DBLog.d("EventsListViewAdapter","[getView] eventList.get(position).getEventType() = " + eventList.get(position).getEventType());

		// Each icon has a _t version for position 0, a _b version for the last row once the list
		// holds at least lim items, and an _m version otherwise. Position 0 wins even when it is
		// also the last row. With lim 4 and three items, the last row still gets _m. Types with no
		// case leave the holder showing whatever text and icon a recycled view last held.
		switch(eventList.get(position).getEventType()){
		case 13:
			viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Illumination_Event));
			// The reading is shown only when the item marks it valid; otherwise the value text is
			// cleared so that a recycled row does not keep an old reading.
			if(eventList.get(position).isValueValid()) {
				float evtValue = eventList.get(position).getValue();
				String valueString = String.format(Locale.getDefault(),"%.1f Lux",evtValue);
				viewHolder.mEventValue.setText(valueString);
			} else {
				viewHolder.mEventValue.setText("");
			}
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_light_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_light_b);
			} else {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_light_m);
			} 
			break;
			
		case 11: 
			viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Temperature_Event));
			if(eventList.get(position).isValueValid()) {
				float evtValue = eventList.get(position).getValue();
				// Celsius is converted with F = 1.8*C + 32, so a value of 25 shows as 25.0°C
				// (77.0°F).
				String valueString = String.format(Locale.getDefault(),"%.1f°C (%.1f°F)",evtValue,(1.8f*evtValue+32));
				viewHolder.mEventValue.setText(valueString);
			} else {
				viewHolder.mEventValue.setText("");
			}
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_temp_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_temp_b);
			} else {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_temp_m);
			} 
			break;
	
		case 12:
			viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Humidity_Event));
			if(eventList.get(position).isValueValid()) {
				float evtValue = eventList.get(position).getValue();
				// The percent sign is added after formatting, because a lone % inside the format
				// string would be read as a format specifier; 55 shows as 55.0 %.
				String valueString = String.format(Locale.getDefault(),"%.1f ",evtValue) + "%";
				viewHolder.mEventValue.setText(valueString);
			} else {
				viewHolder.mEventValue.setText("");
			}
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_water_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_water_b);
			} else { 
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_water_m);
			} 
			break;

		case 0:
			// Event kinds without a reading clear mEventText and put their label in mEventValue
			// instead.
			viewHolder.mEventText.setText("");
			viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Motion_Event));
			if(position==0) {
			viewHolder.mEventBtn.setImageResource(R.drawable.btn_motion_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_motion_b);
			} else {
			viewHolder.mEventBtn.setImageResource(R.drawable.btn_motion_m);
			} 
			break;

		case 1:
			viewHolder.mEventText.setText("");
			viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Audio_Event));
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_audio_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_audio_b);
			} else {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_audio_m);
			} 
			break;

		case 19:
			viewHolder.mEventText.setText("");
			viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_DoorBell_Event));
			if(position==0) {
			viewHolder.mEventBtn.setImageResource(R.drawable.btn_bell_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
			viewHolder.mEventBtn.setImageResource(R.drawable.btn_bell_b);
			} else {
			viewHolder.mEventBtn.setImageResource(R.drawable.btn_bell_m);
			} 
			break;

		case 18:
			viewHolder.mEventText.setText("");
			viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_ring_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_ring_b);
			} else {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_ring_m);
			}
			break;

		case -1:
			// The filler row has no label or reading; it gets a blank label and the ligner image
			// in place of an event icon.
			if(eventList.size()>0) {
			viewHolder.mEventText.setText(" ");
			viewHolder.mEventValue.setText("");
			viewHolder.mEventBtn.setImageResource(R.drawable.ligner);
			}
			break;
				
		case 22:
			viewHolder.mEventText.setText("");
			viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_OnDemand_Event));
			if(position==0) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_view_t);
			} else if(position == eventList.size()-1 && eventList.size() >= lim) {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_view_b);
			} else {
				viewHolder.mEventBtn.setImageResource(R.drawable.btn_view_m);
			}
			break;

			case 33:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Virtual_Fence));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_virtualf_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_virtualf_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_virtualf_m);
				}
				break;

			case 34:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Human_Detection));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_human_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_human_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_human_m);
				}
				break;

			case 35:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Vehicle_Detection));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_car_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_car_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_car_m);
				}
				break;

			case 36:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Fall_Detection));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_slip_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_slip_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_slip_m);
				}
				break;

			case 37:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Detection));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_dog_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_dog_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_dog_m);
				}
				break;

			case 31:
				viewHolder.mEventText.setText("");
				viewHolder.mEventValue.setText(mContext.getString(R.string.EventsListViewAdapter_Missing_Object));
				if(position==0) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_missing_t);
				} else if(position == eventList.size()-1 && eventList.size() >= lim) {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_missing_b);
				} else {
					viewHolder.mEventBtn.setImageResource(R.drawable.btn_missing_m);
				}
				break;
		}
		
		SimpleDateFormat month_date = new SimpleDateFormat("HH:mm:ss, MM/dd", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		// set event time
		if(!"0".equals(eventList.get(position).getSec())) {
			Long temptime = Long.valueOf(eventList.get(position).getSec());
			MyBradeTroGlobalVariable globalvar1 = (MyBradeTroGlobalVariable) mContext.getApplicationContext();

			// The offset from the application object, in seconds, is added to the epoch seconds,
			// and the result is formatted in UTC, so the shown time is UTC plus that offset rather
			// than the device zone. For 3600 s and an offset of 28800, the row shows 09:00:00.
			cal.setTimeInMillis(temptime*1000 + globalvar1.getTimeOffset() * 1000);
			month_date.setTimeZone(TimeZone.getTimeZone("UTC"));
			String cal_time = month_date.format(cal.getTime());
			viewHolder.mEventDate.setText("" + cal_time);
		} else {
			viewHolder.mEventDate.setText(" ");
		}
		DBLog.d("EventsListViewAdapter","[getView] position " +position+" month_date.format(calendar.getTime()) " +  month_date.format(cal.getTime()));
		DBLog.d("EventsListViewAdapter","[getView] mWidth " +mWidth);



		// The snapshot fits inside its column with its aspect ratio kept, with 2 px of padding
		// above and below.
		viewHolder.mEventView.setAdjustViewBounds(true);
		viewHolder.mEventView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		viewHolder.mEventView.setPadding(0,2,0,2);

		viewHolder.mEventBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// The three columns split the width 50/30/20 percent; for mWidth 1080 that is 540, 324 and
		// 216 px, and the icon button matches its 216 px column. The multiply comes before the
		// divide, so integer division truncates only once.
		viewHolder.mEvents_image_out.getLayoutParams().width = mWidth * 5/10;
		viewHolder.mEvents_text_out.getLayoutParams().width = mWidth * 3/10;
		viewHolder.mEvents_icon_out.getLayoutParams().width = mWidth * 1/5;
		viewHolder.mEventBtn.getLayoutParams().width = mWidth * 1/5;

		DBLog.d("EventsListViewAdapter","[getView] mEvents_icon_out.height "+viewHolder.mEvents_icon_out.getLayoutParams().height+
							" mEvents_icon_out.width "+viewHolder.mEvents_icon_out.getLayoutParams().width+
							" mEvents_text_out.height "+viewHolder.mEvents_text_out.getLayoutParams().height+
							" mEvents_text_out.width "+viewHolder.mEvents_text_out.getLayoutParams().width+
							" mEvents_image_out.height "+viewHolder.mEvents_image_out.getLayoutParams().height+
							" mEvents_image_out.width "+viewHolder.mEvents_image_out.getLayoutParams().width +
							" viewHolder.mEvents_all.height " + viewHolder.mEvents_all.getLayoutParams().height);
		// set event photo

		if(eventList.get(position).getEventType() != -1) {
			// Real events load their snapshot center-cropped first and then rounded with a 30 px
			// corner radius; img_none is shown if the load fails.
			RequestOptions option = new RequestOptions()
					.transforms(new CenterCrop(),new RoundedCorners(30))
					.error(R.drawable.img_none);

			DBLog.d("EventsListViewAdapter", "getImageUrl = " + eventList.get(position).getImageUrl());

			Glide.with(mContext).load(eventList.get(position).getImageUrl())
					.apply(option)
					.into(viewHolder.mEventView);

			// Every event row is mWidth*9/32 high, a 32:9 strip of the full width; 1080*9/32 =
			// 9720/32, which truncates to 303 px.
			viewHolder.mEvents_image_out.getLayoutParams().height = mWidth * 9/32;
			viewHolder.mEvents_icon_out.getLayoutParams().height = mWidth * 9/32;
			viewHolder.mEvents_text_out.getLayoutParams().height = mWidth * 9/32;
			viewHolder.mEvents_all.getLayoutParams().height = mWidth * 9/32;
			viewHolder.mEventBtn.getLayoutParams().height = mWidth * 9/32;
		}else{
			// the trailing filler row takes the height left below the event rows
			int changeHeight=(eventList.size()-1)*(mWidth * 9/32)+38;
			// changeHeight counts every other entry as one full event row plus 38 px, so with 3
			// items, mWidth 1080 and mHeight 1600 it is 2*303+38 = 644, and the filler gets 956
			// px. Clearing the Glide request stops a load started while this view showed an event
			// from landing in the filler.
			Glide.with(mContext).clear(viewHolder.mEventView);
			viewHolder.mEventView.setImageBitmap(null);
			viewHolder.mEvents_image_out.getLayoutParams().height = mHeight-changeHeight;
			viewHolder.mEvents_icon_out.getLayoutParams().height = mHeight-changeHeight;
			viewHolder.mEvents_text_out.getLayoutParams().height = mHeight-changeHeight;
			viewHolder.mEvents_all.getLayoutParams().height = mHeight-changeHeight;
			viewHolder.mEventBtn.getLayoutParams().height = mHeight-changeHeight;
		}
		// The LayoutParams fields are changed in place rather than through setLayoutParams, so a
		// layout pass is requested here for the new sizes to take effect.
		convertView.requestLayout();
	    return convertView;
		
	}

	/**
	 * Holds the row's child views, found once when the row is inflated; mPosition records the
	 * position at inflation, not the one a recycled row currently shows.
	 */
	static class EventsListViewHolder
	{
		int mPosition;
		ImageView mEventView;
		ImageView mEventBtn;
		ImageButton mPlayBtn;
		ImageButton mExportBtn;
		TextView mEventText;
		TextView mEventDate;
		TextView mEventValue;
		LinearLayout mEvents_all;
		LinearLayout mEvents_icon_out;
		LinearLayout mEvents_text_out;
		LinearLayout mEvents_image_out;
		EventsListViewHolder(int pos, View view) {
			mPosition = pos;
			mEvents_all = (LinearLayout) view.findViewById(R.id.events_all);
			mEvents_icon_out = (LinearLayout) view.findViewById(R.id.events_icon_out);
			mEvents_text_out = (LinearLayout) view.findViewById(R.id.events_text_out);
			mEvents_image_out = (LinearLayout) view.findViewById(R.id.events_image_out);
			mEventView = (ImageView) view.findViewById(R.id.events_listview_image);
			mEventBtn = (ImageView) view.findViewById(R.id.events_listview_button);
			mPlayBtn = (ImageButton) view.findViewById(R.id.events_list_play_btn);
			mExportBtn = (ImageButton) view.findViewById(R.id.events_list_export_btn);
			mEventText = (TextView) view.findViewById(R.id.events_listview_motion_text);
			mEventDate = (TextView) view.findViewById(R.id.events_listview_motion_date);
			mEventValue = (TextView) view.findViewById(R.id.events_listview_motion_value);
		}
	}
}
