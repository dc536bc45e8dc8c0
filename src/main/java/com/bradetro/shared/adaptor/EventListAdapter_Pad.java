/*
 * Backs a sticky-header list of camera events: each row shows an event's label, type icon,
 * optional sensor reading, time of day and snapshot, and rows are grouped under one header per
 * calendar day. The constructor and refresh first compute where each day starts (sectionIndices)
 * and then the label for each day (sectionHeaders); getHeaderId, getHeaderView and the
 * SectionIndexer methods read both arrays. getView binds each row through a recycled
 * EventsListViewHolder. For SOLO_2 and RING_2 devices it turns the snapshot into I420 planes with
 * transYuv and draws them through a GL renderer, caching bitmaps by the event's seconds string;
 * other devices load the image straight into an ImageView with Glide. Taps report the row position
 * to the OnButtonClickListener, and setSelectedId and hidePlaying switch a playing overlay on one
 * row, each redrawing the list.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.tools.ListImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Implements StickyListHeadersAdapter so the list can ask for a header id and header view per row,
 * and SectionIndexer so fast scroll can map between day sections and row positions.
 */
public class EventListAdapter_Pad extends ArrayAdapter<EventListItem> implements StickyListHeadersAdapter, SectionIndexer {

    private final Activity mContext;
    private OnButtonClickListener mBtnClicklistener;
    /**
     * Holds the list passed to the constructor or to refresh. getCount, getItem and getView all
     * read this reference, so a list given to refresh replaces what the rows show.
     */
    private ArrayList<EventListItem> eventList;
    private String TAG = "EventsListExportViewAdapter";
    /**
     * mWidth and mHeight are overwritten from the application object on every getView call, so
     * each row uses the view size current at bind time.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsOwner = false;
    private boolean mExportAuthority = false;
    private LayoutInflater inflater;
    /**
     * Row index where each day section starts, ascending, with 0 first; null when the event list
     * is empty. It must be rebuilt whenever eventList changes.
     */
    private int[] sectionIndices;
    /**
     * One label per entry of sectionIndices, at the same index: "today", "yesterday" or a
     * yyyy/MM/dd date.
     */
    private String[] sectionHeaders;
    private BRADETRO_TYPE mBradeTroType;
    private String mSn;
    private String mLang;
    /**
     * Read once in the constructor, so a later change to the system 12/24-hour setting shows only
     * in an adapter created after it.
     */
    private boolean mIs24HourFormat;

    /**
     * Per event seconds string: true when the cached bitmap is a real snapshot, false when loading
     * failed and failBitmap was cached instead. Written together with mBitmapCacheMap in the
     * SOLO_2/RING_2 load callbacks.
     */
    private ArrayMap<String, Boolean> mIsGetBitmap;
    /**
     * Snapshot bitmaps for SOLO_2/RING_2 rows, keyed by the event's getSec string, so a row that
     * scrolls back into view does not download its image again.
     */
    private LruCache<String, Bitmap> mBitmapCacheMap;
    /**
     * Placed in the cache when a SOLO_2/RING_2 download fails; with mIsGetBitmap false for that
     * key it is never drawn, so later binds of that row show the empty placeholder without
     * retrying.
     */
    private Bitmap failBitmap;

    /**
     * Row position that shows the playing overlay; -10 matches no row, since positions start at 0.
     */
    private int mSelected_id;
    /**
     * True only between setSelectedId and hidePlaying; while false no row shows the overlay,
     * whatever mSelected_id holds.
     */
    private boolean mShowPlaying;
    /**
     * Set by setLastItem; when true the last row also shows its trailing line.
     */
    private boolean mIsLastEvent;

    /**
     * mContext must be assigned before getSectionHeaders runs, because that method reads string
     * resources through it.
     */
    public EventListAdapter_Pad(Activity context, ArrayList<EventListItem> event, boolean isOwner, boolean exportAuthority, BRADETRO_TYPE bradetro_type, String sn, String language) {
        super(context, R.layout.events_listview_item_pad, event);
        mContext = context;
        eventList = event;
        mIsOwner = isOwner;
        mExportAuthority = exportAuthority;
        inflater = LayoutInflater.from(context);
        // Indices are computed before headers, because getSectionHeaders sizes and fills its array
        // from sectionIndices.
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
        mBradeTroType = bradetro_type;
        mSn = sn;
        mLang = language;
        mIs24HourFormat = DateFormat.is24HourFormat(context);
        mIsGetBitmap = new ArrayMap<>();

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/2th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 2;
        // The cache limit is counted in kilobytes through sizeOf below, so eviction depends on
        // total bitmap memory rather than on the number of entries.
        mBitmapCacheMap = new LruCache<String, Bitmap>(cacheSize) {

            // For example, a 1920x1080 ARGB_8888 bitmap takes 1920 * 1080 * 4 = 8,294,400 bytes
            // and counts as 8100 KB against the limit.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        // Decoded once here and reused as the failure marker for every failed snapshot.
        failBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.img_none);

        // -10 together with mShowPlaying false starts with no overlay on any row.
        mSelected_id = -10;
        mShowPlaying = false;
    }

    /**
     * Rebuilds both section arrays from the new list, indices first, before notifyDataSetChanged
     * so rebinding headers never read arrays from the old list.
     */
    public void refresh(ArrayList<EventListItem> event) {
        eventList = event;
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
        notifyDataSetChanged();
    }

    /**
     * Walks the list once and starts a new section whenever an event's yyyyMMdd date differs from
     * the date of the event that opened the current section. For example, events on day A at
     * 23:50, day A at 10:00 and day B at 09:00 give [0, 2]. Returns null for an empty list.
     */
    private int[] getSectionIndices() {
        if ( eventList.size() > 0) {
            // a new section starts wherever the calendar day changes
            ArrayList<Integer> sectionIndices_firstday = new ArrayList<Integer>();
            Calendar lastDate_FirstDay = Calendar.getInstance(Locale.getDefault());
            // getSec holds seconds as a decimal string; multiplying by 1000 gives milliseconds. A
            // non-numeric value throws NumberFormatException out of the constructor or refresh.
            lastDate_FirstDay.setTimeInMillis(Long.parseLong(eventList.get(0).getSec()) * 1000);
            // This format has no time zone set, so day boundaries here are taken in the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sectionIndices_firstday.add(0);
            for (int i = 1; i < eventList.size(); i++) {
                long eventSec = Long.parseLong(eventList.get(i).getSec());
                Calendar eventDate = Calendar.getInstance(Locale.getDefault());
                eventDate.setTimeInMillis(eventSec * 1000);
                if( !sdf.format(lastDate_FirstDay.getTime()).equals(sdf.format(eventDate.getTime()) )) {
                    sectionIndices_firstday.add(i);
                    lastDate_FirstDay = eventDate;
                }
            }

            int[] sectionIndices = new int[sectionIndices_firstday.size()];
            for(int i=0;i< sectionIndices_firstday.size();i++ ){
                sectionIndices[i] = sectionIndices_firstday.get(i);
            }

            return sectionIndices;
        }else
            return null;
    }

    /**
     * Labels each section from the event at its starting index: "today" or "yesterday" from string
     * resources when the date matches, otherwise the date as yyyy/MM/dd. Relies on sectionIndices
     * having been built from the same eventList; returns null for an empty list.
     */
    private String[] getSectionHeaders() {
        if ( eventList.size() > 0) {
            Calendar now = Calendar.getInstance(Locale.getDefault());
            Calendar yesterday = Calendar.getInstance(Locale.getDefault());
            // Subtracting one day through Calendar also handles year boundaries: on 1 January,
            // yesterday becomes 31 December of the previous year.
            yesterday.add(Calendar.DATE, -1);

            String[] headers = new String[sectionIndices.length];

            SimpleDateFormat yMdFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            for (int i = 0; i < sectionIndices.length; i++) {
                Calendar date = Calendar.getInstance(Locale.getDefault());
                date.setTimeInMillis(Long.parseLong(eventList.get(sectionIndices[i]).getSec()) * 1000);

                // Year and day-of-year are compared together so the same calendar day in another
                // year does not count as today.
                if( now.get(Calendar.YEAR) == date.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                    headers[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Today);
                }else if( yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR) ) {
                    headers[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Yesterday);
                }else {
                    headers[i] = yMdFormat.format(date.getTime());
                }
            }
            return headers;
        }else
            return null;
    }

    /**
     * Receives row positions from the click handlers in getView, and onDewarpFailed from the
     * SOLO_2/RING_2 render callbacks when the GL view has no size yet.
     */
    public interface OnButtonClickListener {
        void onPlayClick(int position);

        void onExportClick(int position);

        void onDewarpFailed(int position);
    }

    /**
     * Binds one row in a fixed order: reuse or create the holder, read the view size, set label,
     * icon and value from the event type, set the time, size the row parts, load the snapshot,
     * wire clicks, then apply the playing overlay. Each step sets every view it touches, because a
     * recycled holder still carries the last row's state.
     */
    @Override
    @NonNull
    public View getView(final int position, View finalView, ViewGroup parent) {
        final View rowView;

        LayoutInflater inflater = mContext.getLayoutInflater();
        EventsListViewHolder viewHolder;
        if (finalView == null) {
            // Inflated without a parent; sizes come from the layout params set explicitly further
            // down.
            rowView = inflater.inflate(R.layout.events_listview_item_pad, null, true);

            viewHolder = new EventsListViewHolder(position, rowView);

            rowView.setTag(viewHolder);
        } else {
            rowView = finalView;
            viewHolder = (EventsListViewHolder) rowView.getTag();
        }

        // View width and height come from the application object on each call, so a size change
        // shows on the next rebind.
        MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
        mWidth = global.getViewWidth();
        mHeight = global.getViewHeight();

        // totalItemCnt is how many rows of height mHeight * 9 / 32 fit in mHeight, plus one. For
        // example, with mHeight 1600: x = 14400, x / 32 = 450, 1600 / 450 = 3, total 4. Below
        // mHeight 4, x / 32 is 0, the division throws, and totalItemCnt stays 0.
        int x = mHeight * 9;
        int totalItemCnt = 0;
        try{
            totalItemCnt = mHeight /(x/32) + 1;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both text views are made visible first because most cases below hide mEventValue, and a
        // recycled row would otherwise keep it hidden.
        viewHolder.mEventText.setVisibility(View.VISIBLE);
        viewHolder.mEventValue.setVisibility(View.VISIBLE);

        // The trailing line shows only on the final row and only after setLastItem(true); its
        // image takes a fifth of the view width, e.g. 320 px for a 1600 px view.
        if( position == eventList.size()-1 && mIsLastEvent) {
            viewHolder.mEvents_last_line.setVisibility(View.VISIBLE);
            viewHolder.mEventLastLine.getLayoutParams().width = (mWidth*1/5);
        }else
            viewHolder.mEvents_last_line.setVisibility(View.GONE);

        // Each case sets the label and picks one of three icon variants: the _t drawable for
        // position 0, the _b drawable for the last row when the list holds at least totalItemCnt
        // rows, and the _m drawable otherwise. Types not listed leave the label and icon as the
        // recycled row had them.
        switch (eventList.get(position).getEventType()) {
            case 0:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Motion_Event));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 1:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Audio_Event));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_m);
                }
                break;
            case 11:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Temperature_Event));


                    // The reading is shown in Celsius with the Fahrenheit value computed from it,
                    // e.g. 25.0 gives "25.0°C (77.0°F)". An invalid value clears the text but
                    // leaves the view visible.
                    if (eventList.get(position).isValueValid()) {
                        float value = eventList.get(position).getValue();

                        String s = String.format(Locale.getDefault(), "%.1f°C (%.1f°F)", value, value * 1.8f + 32.0f);
                        viewHolder.mEventValue.setText(s);
                } else {
                    viewHolder.mEventValue.setText("");
                }

                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_m);
                }
                break;
            case 12:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Humidity_Event));

                if (eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // The percent sign is appended after formatting so String.format does not read
                    // it as a format specifier; 45.25 gives "45.3 %".
                    String s = String.format(Locale.getDefault(), "%.1f ", value)+"%";
                    viewHolder.mEventValue.setText(s);
                } else {
                    viewHolder.mEventValue.setText("");
                }

                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_water_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_water_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_water_m);
                }
                break;
            case 13:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Illumination_Event));
                if (eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // Formatted with the default locale, so the decimal separator follows the
                    // device setting before " Lux" is appended.
                    String s = String.format(Locale.getDefault(),"%.1f", value);
                    viewHolder.mEventValue.setText( s + " Lux" );
                } else {
                    viewHolder.mEventValue.setText("");
                }
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_light_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_light_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_light_m);
                }
                break;
            case 33:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Virtual_Fence));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_m);
                }
                break;
            case 34:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Human_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 35:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Vehicle_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_car_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_car_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_car_m);
                }
                break;
            case 36:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Fall_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_m);
                }
                break;
            case 37:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_m);
                }
                break;
            case 38:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_m);
                }
                break;
            case 39: {
                // The resource string carries a #FACE_NAME placeholder that is swapped for the
                // event's face name.
                String s = mContext.getString(R.string.EventsListViewAdapter_Face_Who_Detection)
                        .replace("#FACE_NAME", eventList.get(position).getFaceName());
                viewHolder.mEventText.setText(s);
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            }
            case 44:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Screaming_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_m);
                }
                break;
            case 45:
                viewHolder.mEventText.setText( mContext.getString(R.string.EventsListViewAdapter_Stranger_Face_Detection) );
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 49:
                viewHolder.mEventText.setText( mContext.getString(R.string.Pet_Tracking) );
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_t);
                } else if ( position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_m);
                }
                break;
            case 82:
                viewHolder.mEventText.setText( mContext.getString(R.string.EventsListViewAdapter_Abnormal_Detection) );
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_t);
                } else if ( position == eventList.size() - 1  && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_m);
                }
                break;
            case 46:
                viewHolder.mEventText.setText( mContext.getString(R.string.Settings_Ai_Face_Cover) );
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_m);
                }
                break;
            case 81:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Sound_Detection));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_m);
                }
                break;
            case 48:
                viewHolder.mEventText.setText( mContext.getString(R.string.Settings_Dangerous_Zone_Event) );
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_m);
                }
                break;
            case 31:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Missing_Object));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_t);
                } else if ( position == eventList.size() - 1  && eventList.size()>=totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_m);
                }
                break;
            case 30:
                // Baby cam devices overwrite the human tracking label with the baby tracking
                // label; only BRADETRO_BABYCAM is checked here.
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event));
                if( mBradeTroType==BRADETRO_TYPE.BRADETRO_BABYCAM )
                    viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event));

                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 15: {
                // The label becomes "#name" followed by the motion label, with no space for the
                // "tc" and "ja" languages and one space otherwise; an empty face name falls back
                // to the plain motion label. Cases 91, 92 and 93 build their labels the same way.
                String s="";
                if (mLang.equals("tc") || mLang.equals("ja") ) {
                    s = "#" + eventList.get(position).getFaceName() + mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                } else {
                    s = "#" + eventList.get(position).getFaceName() + " " + mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                }
                if (eventList.get(position).getFaceName().isEmpty())
                    s = mContext.getString(R.string.EventsListViewAdapter_Motion_Event);

                viewHolder.mEventText.setText(s);
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            }
            case 19:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_DoorBell_Event));
                viewHolder.mEventValue.setVisibility(View.GONE);

                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_m);
                }
                break;
            case 18:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_m);
                }
                break;
            case 22:
                viewHolder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_OnDemand_Event));
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_view_t);
                } else if ( position == eventList.size() - 1 && eventList.size()>=totalItemCnt ) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_view_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_view_m);
                }
                break;
            case 91: {
                // Both baby cam types switch to the baby tracking label here, whereas type 30
                // checks BRADETRO_BABYCAM only.
                boolean isBabyCam = mBradeTroType==BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType==BRADETRO_TYPE.BRADETRO_BABYCAM_PRO;
                String s="";
                if (mLang.equals("tc") || mLang.equals("ja") ) {
                    s = "#" + eventList.get(position).getFaceName() + mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (isBabyCam)
                        s = "#" + eventList.get(position).getFaceName() + mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                } else {
                    s = "#" + eventList.get(position).getFaceName() + " " + mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (isBabyCam)
                        s = "#" + eventList.get(position).getFaceName() + " " + mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                }
                if (eventList.get(position).getFaceName().isEmpty()) {
                    s = mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (isBabyCam)
                        s = mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                }
                viewHolder.mEventText.setText(s);
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            }
            case 92:{
                String s="";
                if (mLang.equals("tc") || mLang.equals("ja") ) {
                    s = "#" + eventList.get(position).getFaceName() + mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                } else {
                    s = "#" + eventList.get(position).getFaceName() + " " + mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                }
                if (eventList.get(position).getFaceName().isEmpty())
                    s = mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                viewHolder.mEventText.setText(s);
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            }
            case 93: {
                String s="";
                if (mLang.equals("tc") || mLang.equals("ja") ) {
                    s = "#" + eventList.get(position).getFaceName() + mContext.getString(R.string.Pet_Tracking);
                } else {
                    s = "#" + eventList.get(position).getFaceName() + " " + mContext.getString(R.string.Pet_Tracking);
                }
                if (eventList.get(position).getFaceName().isEmpty())
                    s = mContext.getString(R.string.Pet_Tracking);
                viewHolder.mEventText.setText(s);
                viewHolder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= totalItemCnt) {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_b);
                } else {
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_m);
                }
                break;
            }
            case -1:
                // Type -1 marks a filler row with no event: a blank label and a line icon. Its
                // height is set in the snapshot section below.
                if( eventList.size()>0 ) {
                    viewHolder.mEventText.setText(" ");
                    viewHolder.mEventBtn.setImageResource(R.drawable.ic_ligner);
                }
                break;
            default:
                break;
        }

        // Row times use a fresh Calendar, so nothing carries over between binds.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf;
        if( mIs24HourFormat )
            sdf = new SimpleDateFormat( "HH:mm:ss",  Locale.getDefault());
        else
            sdf = new SimpleDateFormat( "hh:mm:ss a",  Locale.getDefault());
        // A getSec of "0" means no time and shows a single space.
        if( !"0".equals(eventList.get(position).getSec()) ) {
            Long sec = Long.valueOf(eventList.get(position).getSec());
            MyBradeTroGlobalVariable global_value = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
            long timeOffset = global_value.getTimeOffset();
            // The application's time offset, in seconds, is added to the event time and the result
            // is formatted as UTC, so the offset alone sets the shown time. For example, sec 3600
            // with offset 28800 gives 32400 s, shown as 09:00:00.
            calendar.setTimeInMillis(sec * 1000 + (timeOffset * 1000));

            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = sdf.format(calendar.getTime());

            viewHolder.mEventDate.setText("" + date);
        }else
            viewHolder.mEventDate.setText(" ");


        // Reset on every bind because the face branch below switches the scale type to FIT_XY.
        viewHolder.mEventView.setAdjustViewBounds(true);
        viewHolder.mEventView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.mEventView.setPadding(0,2,0,2);

        // Image, text and icon columns take 5/10, 3/10 and 2/10 of the view width; for a 1600 px
        // view that is 800, 480 and 320 px.
        viewHolder.mEvents_image_out.getLayoutParams().width = (mWidth*5/10);
        viewHolder.mEvents_text_out.getLayoutParams().width = (mWidth*3/10);
        viewHolder.mEvents_icon_out.getLayoutParams().width = (mWidth*2/10);

        // Every row part shares a height of 9/32 of the view width, 450 px for a 1600 px view,
        // which is the row height totalItemCnt assumes.
        viewHolder.mEvents_image_out.getLayoutParams().height = (mWidth*9/32);
        viewHolder.mEvents_icon_out.getLayoutParams().height = (mWidth*9/32);
        viewHolder.mEvents_text_out.getLayoutParams().height = (mWidth*9/32);
        viewHolder.mEvents_all.getLayoutParams().height = (mWidth*9/32);
        viewHolder.mEventBtn.getLayoutParams().height = (mWidth*9/32);

        viewHolder.mEvents_last_icon_out.getLayoutParams().width = (mWidth*2/10);
        // Cancels the GL-path request left on a recycled holder, so a late result from the row's
        // previous position does not draw into this row.
        if (viewHolder.glTarget != null) {
            Glide.with(mContext).clear(viewHolder.glTarget);
            viewHolder.glTarget = null;
        }
        // Filler rows skip snapshot loading; all other rows take one of three paths: GL rendering
        // for SOLO_2/RING_2, a rounded face image for types 39 and 45, or a centre-cropped image
        // for the rest.
        if (eventList.get(position).getEventType() != -1) {
            if( mBradeTroType==BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType==BRADETRO_TYPE.BRADETRO_RING_2 ){
                // A new GLSurfaceView replaces the old one on every bind; the holder keeps its
                // renderManager, which receives the new frame.
                viewHolder.gl_view_container.removeAllViews();
                if( viewHolder.renderManager==null )
                    viewHolder.renderManager = new LangTao180RenderMgr();
                viewHolder.renderManager.setRenderMode(181);
                viewHolder.gl_view = new GLSurfaceView(mContext);
                viewHolder.gl_view.setEGLContextClientVersion(2);
                viewHolder.gl_view.setRenderer(viewHolder.renderManager);
                // With RENDERMODE_WHEN_DIRTY the view draws only after requestRender, which the
                // callbacks call once the YUV buffer has been added.
                viewHolder.gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                viewHolder.gl_view.onResume();
                viewHolder.gl_view_container.addView(viewHolder.gl_view);
                viewHolder.mPlayBtn.bringToFront();
                viewHolder.mExportBtn.bringToFront();
                // Kept invisible until a frame has been rendered, so a stale or empty surface is
                // never shown.
                viewHolder.gl_view_container.setVisibility(View.INVISIBLE);
                final EventsListViewHolder finalViewHolder1 = viewHolder;

                // On a cache miss the image is downloaded. Glide's own memory and disk caches are
                // turned off, so mBitmapCacheMap is the only cache for these snapshots.
                if( mBitmapCacheMap.get(eventList.get(position).getSec()) == null) {

                    finalViewHolder1.glTarget = Glide.with(mContext)
                            .applyDefaultRequestOptions(RequestOptions.placeholderOf((Drawable) null))
                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .asBitmap()
                            .load(eventList.get(position).getImageUrl())
                            .timeout(10000)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // The failure is cached as failBitmap with flag false, so
                                    // later binds show the placeholder at once instead of
                                    // downloading again.
                                    mBitmapCacheMap.put(eventList.get(position).getSec(), failBitmap );
                                    mIsGetBitmap.put(eventList.get(position).getSec(), false );
                                    finalViewHolder1.gl_view_container.setVisibility(View.INVISIBLE);
                                    finalViewHolder1.mEventView.setVisibility(View.INVISIBLE);
                                    finalViewHolder1.mEventNone.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide go on and notify the target as
                                    // well.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    finalViewHolder1.mEventNone.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The decoded snapshot is cached with flag true before
                                    // rendering, so a later bind of this row reuses it.
                                    mBitmapCacheMap.put(eventList.get(position).getSec(), resource );
                                    mIsGetBitmap.put(eventList.get(position).getSec(), true );

                                    finalViewHolder1.mEventNone.setVisibility(View.INVISIBLE);
                                    finalViewHolder1.mPlayBtn.bringToFront();
                                    finalViewHolder1.mExportBtn.bringToFront();
                                    finalViewHolder1.mEventPlaying.bringToFront();
                                    // The ARGB bitmap becomes one I420 buffer; null means the
                                    // conversion threw and nothing is drawn.
                                    byte[] data = transYuv(resource);
                                    if (data == null)
                                        return;

                                    // split the I420 buffer into its Y, U and V planes
                                    byte[] y = new byte[data.length * 2 / 3];
                                    byte[] u = new byte[data.length * 1 / 6];
                                    byte[] v = new byte[data.length * 1 / 6];

                                    // For a 4x2 bitmap the buffer is 12 bytes: indices 0-7 go to
                                    // y, 8-9 to u and 10-11 to v.
                                    for (int i = 0; i < data.length; i++) {
                                        if (i < y.length)
                                            y[i] = data[i];
                                        else if (i < (y.length + u.length))
                                            u[i - y.length] = data[i];
                                        else
                                            v[i - y.length - u.length] = data[i];
                                    }

                                    // Without a renderer or its paved rect there is nothing to
                                    // configure, so the frame is dropped.
                                    if (finalViewHolder1.renderManager == null || finalViewHolder1.renderManager.getPavedRect() == null) {
                                        return;
                                    }

                                    // A view that has not been laid out has zero size, which would
                                    // divide by zero in the distance below; the listener is told
                                    // the row could not be drawn.
                                    if (viewHolder.gl_view.getHeight() == 0 || viewHolder.gl_view.getWidth() == 0) {
                                        mBtnClicklistener.onDewarpFailed(position);
                                        return;
                                    }
                                    // Fixed parameters for the paved rect, set on every frame
                                    // before its buffer is added.
                                    finalViewHolder1.renderManager.getPavedRect().setCutPercent((float) 0.001);
                                    finalViewHolder1.renderManager.getPavedRect().setRadioPercent((float) 0.44);
                                    finalViewHolder1.renderManager.getPavedRect().setRangeAngle(180f);

                                    // Scales with the view's aspect ratio. For example, a 1080x608
                                    // view gives width / 1080 = 1, 2.35 * 608 = 1428.8, / 1224 =
                                    // 1.167, * 0.83 = 0.969.
                                    float distance = 0.83f * ((2.35f * finalViewHolder1.gl_view.getHeight() / (finalViewHolder1.gl_view.getWidth() / 1080f)) / 1224f);
                                    finalViewHolder1.renderManager.getPavedRect().setDistance(distance);
                                    finalViewHolder1.renderManager.addBuffer(resource.getWidth(), resource.getHeight(), y, u, v);
                                    finalViewHolder1.gl_view.requestRender();
                                    finalViewHolder1.gl_view_container.setVisibility(View.VISIBLE);

                                    finalViewHolder1.mPlayBtn.bringToFront();
                                    finalViewHolder1.mExportBtn.bringToFront();
                                    finalViewHolder1.mEventPlaying.bringToFront();
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                }else{
                    // On a cache hit the flag decides: true renders the cached bitmap again, false
                    // shows the placeholder without retrying.
                    if( mIsGetBitmap.get(eventList.get(position).getSec()) ) {
                        Bitmap bitmap = mBitmapCacheMap.get(eventList.get(position).getSec());

                        if( bitmap !=null ) {
                            // The cached Bitmap itself is the Glide model here, so no network load
                            // happens; the callback renders it exactly as the download path does.
                            finalViewHolder1.glTarget = Glide.with(mContext)
                                    .applyDefaultRequestOptions(RequestOptions.placeholderOf((Drawable) null))
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(bitmap)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            finalViewHolder1.mEventNone.setVisibility(View.INVISIBLE);
                                            finalViewHolder1.mPlayBtn.bringToFront();
                                            finalViewHolder1.mExportBtn.bringToFront();
                                            finalViewHolder1.mEventPlaying.bringToFront();

                                            byte[] data = transYuv(resource);
                                            if (data == null)
                                                return;

                                            // split the I420 buffer into its Y, U and V planes
                                            byte[] y = new byte[data.length * 2 / 3];
                                            byte[] u = new byte[data.length * 1 / 6];
                                            byte[] v = new byte[data.length * 1 / 6];

                                            for (int i = 0; i < data.length; i++) {
                                                if (i < y.length)
                                                    y[i] = data[i];
                                                else if (i < (y.length + u.length))
                                                    u[i - y.length] = data[i];
                                                else
                                                    v[i - y.length - u.length] = data[i];
                                            }

                                            if (finalViewHolder1.renderManager == null || finalViewHolder1.renderManager.getPavedRect() == null) {
                                                return;
                                            }

                                            if (viewHolder.gl_view.getHeight() == 0 || viewHolder.gl_view.getWidth() == 0) {
                                                mBtnClicklistener.onDewarpFailed(position);
                                                return;
                                            }

                                            finalViewHolder1.renderManager.getPavedRect().setCutPercent((float) 0.001);
                                            finalViewHolder1.renderManager.getPavedRect().setRadioPercent((float) 0.44);
                                            finalViewHolder1.renderManager.getPavedRect().setRangeAngle(180f);

                                            float distance = 0.83f * ((2.35f * finalViewHolder1.gl_view.getHeight() / (finalViewHolder1.gl_view.getWidth() / 1080f)) / 1224f);
                                            finalViewHolder1.renderManager.getPavedRect().setDistance(distance);

                                            finalViewHolder1.renderManager.addBuffer(resource.getWidth(), resource.getHeight(), y, u, v);
                                            finalViewHolder1.gl_view.requestRender();
                                            finalViewHolder1.gl_view_container.setVisibility(View.VISIBLE);

                                            finalViewHolder1.mPlayBtn.bringToFront();
                                            finalViewHolder1.mExportBtn.bringToFront();
                                            finalViewHolder1.mEventPlaying.bringToFront();
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }else{
                            // The cached entry was gone by this second read, so the placeholder is
                            // shown instead.
                            viewHolder.mEventView.setVisibility(View.INVISIBLE);
                            viewHolder.mEventNone.setVisibility(View.VISIBLE);
                        }

                    }else {
                        viewHolder.mEventView.setVisibility(View.INVISIBLE);
                        viewHolder.mEventNone.setVisibility(View.VISIBLE);
                    }

                }

            }else if (eventList.get(position).getEventType()==39 || eventList.get(position).getEventType()==45) {
                // Face snapshots fill the whole view and are rounded with a 30 px radius, with a
                // video icon as the error image.
                viewHolder.mEventView.setScaleType(ImageView.ScaleType.FIT_XY);

                // The URL is used as the cache signature, so entries differ only when the URL
                // differs.
                ObjectKey signature1 = new ObjectKey(eventList.get(position).getImageUrl());
                final EventsListViewHolder finalViewHolder = viewHolder;
                Glide.with(mContext)
                        .asBitmap()
                        .timeout(10000)
                        .load(eventList.get(position).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure the image view is hidden and the placeholder shown;
                                // returning false still lets Glide apply the error drawable.
                                finalViewHolder.mEventView.setVisibility(View.INVISIBLE);
                                finalViewHolder.mEventNone.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                finalViewHolder.mEventNone.setVisibility(View.INVISIBLE);
                                finalViewHolder.mEventView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .apply(
                            new RequestOptions()
                                    .transforms( new RoundedCorners(30) )
                                    .error(R.drawable.ic_icon_event_video)
                        )
                        .signature(signature1)
                        .into(viewHolder.mEventView);
            }else {
                // Other events are centre-cropped and rounded with a 15 px radius, with img_none
                // as the error image.
                ObjectKey signature2 = new ObjectKey(eventList.get(position).getImageUrl());
                final EventsListViewHolder finalViewHolder = viewHolder;
                Glide.with(mContext)
                        .asBitmap()
                        .timeout(10000)
                        .load(eventList.get(position).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Here the image view stays visible showing img_none, with the
                                // placeholder on top.
                                finalViewHolder.mEventView.setImageResource(R.drawable.img_none);
                                finalViewHolder.mEventNone.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                finalViewHolder.mEventNone.setVisibility(View.INVISIBLE);
                                finalViewHolder.mEventView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .apply(
                                new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(15))
                                        .error(R.drawable.img_none)
                        )
                        .signature(signature2)
                        .into(viewHolder.mEventView);
            }
        }else {



            // The filler row takes the height left below the event rows. For example, with mWidth
            // 1600, mHeight 2000 and four items: 450 * 3 + 38 = 1388, and 2000 - 1388 = 612 px. A
            // list that already overflows gives zero or a negative height.
            int firstItemHeight = 38;
            int secondItemCntTotalHeight = mWidth*9/32 * (eventList.size()-1) + firstItemHeight;
            viewHolder.mEventView.setVisibility(View.INVISIBLE);
            viewHolder.mEventNone.setVisibility(View.VISIBLE);
            viewHolder.mEvents_image_out.getLayoutParams().height = (mHeight  - secondItemCntTotalHeight);
            viewHolder.mEvents_icon_out.getLayoutParams().height = (mHeight  - secondItemCntTotalHeight);
            viewHolder.mEvents_text_out.getLayoutParams().height = (mHeight  - secondItemCntTotalHeight);
            viewHolder.mEvents_all.getLayoutParams().height = (mHeight  - secondItemCntTotalHeight);
            viewHolder.mEventBtn.getLayoutParams().height = (mHeight  - secondItemCntTotalHeight);
        }

        // Viewers who are neither owner nor have export rights play an event by tapping its
        // snapshot; the play and export buttons stay hidden.
        if (!mIsOwner && !mExportAuthority) {
            // The position is stored as a tag so the click handler reads the row's current
            // position even after the view has been recycled.
            viewHolder.mEventView.setTag(R.id.events_listview_image, new Integer(position));
            viewHolder.mEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBtnClicklistener != null) {
                        mBtnClicklistener.onPlayClick((int) view.getTag(R.id.events_listview_image));
                    }
                }
            });

            // SOLO_2 and RING_2 show the snapshot in the GL container, or in mEventNone when
            // loading failed, so both take the tap too.
            if( mBradeTroType==BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType==BRADETRO_TYPE.BRADETRO_RING_2 ){
                View.OnClickListener glPlayListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onPlayClick((int) v.getTag(R.id.events_listview_image));
                        }
                    }
                };
                viewHolder.gl_view_container.setTag(R.id.events_listview_image, new Integer(position));
                viewHolder.gl_view_container.setOnClickListener(glPlayListener);
                viewHolder.mEventNone.setTag(R.id.events_listview_image, new Integer(position));
                viewHolder.mEventNone.setOnClickListener(glPlayListener);
            }
            viewHolder.mPlayBtn.setVisibility(View.GONE);
            viewHolder.mExportBtn.setVisibility(View.GONE);
        } else {

            // For an owner or a user with export rights, cloud events (getIsInCloud not 0) use the
            // play and export buttons; snapshot taps are removed so only the buttons act.
            if (eventList.get(position).getIsInCloud() != 0) {
                viewHolder.mEventView.setOnClickListener(null);
                viewHolder.gl_view_container.setOnClickListener(null);
                viewHolder.mEventNone.setOnClickListener(null);
                // Tagged without a key, so these handlers read view.getTag() and not a keyed tag.
                viewHolder.mPlayBtn.setTag(new Integer(position));
                viewHolder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onPlayClick((int) view.getTag());
                        }
                    }
                });

                viewHolder.mExportBtn.setTag(new Integer(position));
                viewHolder.mExportBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onExportClick((int) view.getTag());
                        }
                    }
                });

                viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
                viewHolder.mExportBtn.setVisibility(View.VISIBLE);
            }else{
                // Events not in the cloud play by tapping the snapshot: on SOLO_2/RING_2 the GL
                // container and the placeholder, elsewhere the image view.
                if( mBradeTroType==BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType==BRADETRO_TYPE.BRADETRO_SOLO_2 ) {
                    // Each view uses its own tag key here; the handlers read the same key they
                    // were tagged with.
                    viewHolder.gl_view_container.setTag(R.id.gl_view_container, new Integer(position));
                    viewHolder.gl_view_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((int) v.getTag(R.id.gl_view_container));
                            }
                        }
                    });

                    viewHolder.mEventNone.setTag(R.id.events_listview_none, new Integer(position));
                    viewHolder.mEventNone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((int) v.getTag(R.id.events_listview_none));
                            }
                        }
                    });
                }else {
                    viewHolder.mEventView.setTag(R.id.events_listview_image, new Integer(position));
                    viewHolder.mEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((int) view.getTag(R.id.events_listview_image));
                            }
                        }
                    });

                }

                viewHolder.mPlayBtn.setVisibility(View.GONE);
                viewHolder.mExportBtn.setVisibility(View.GONE);
            }
        }

        // On the selected row the playing overlay hides the play and export buttons. The other
        // rows, and all rows while mShowPlaying is false, set the buttons the same way as the
        // click block above.
        if (mShowPlaying) {
            if (position == mSelected_id) {

                viewHolder.mEventPlaying.setVisibility(View.VISIBLE);
                viewHolder.mPlayBtn.setVisibility(View.GONE);
                viewHolder.mExportBtn.setVisibility(View.GONE);

                // The overlay background is loaded through Glide so it gets the same centre crop
                // and a 26 px corner radius.
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.event_player_playing_background_new)
                        .apply(
                                new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(26))
                        )
                        .into(viewHolder.mEventPlayingImg);

                // Brought to the front so the overlay sits above the snapshot and the buttons.
                viewHolder.mEventPlaying.bringToFront();

                if (eventList.get(position).getIsInCloud() != 0) {
                    // The overlay's export image is active only for cloud events; local events
                    // show a disabled play icon there. Its click is wired either way.
                    viewHolder.mEventExportImg.setEnabled(true);
                    viewHolder.mEventExportImg.setImageResource(R.drawable.ic_btn_r_download);
                } else {
                    viewHolder.mEventExportImg.setEnabled(false);
                    viewHolder.mEventExportImg.setImageResource(R.drawable.ic_btn_r_play);
                }

                viewHolder.mEventExportImg.setTag(new Integer(position));
                viewHolder.mEventExportImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onExportClick((int) view.getTag());
                        }
                    }
                });
            } else {
                viewHolder.mEventPlaying.setVisibility(View.GONE);
                if (!mIsOwner && !mExportAuthority) {
                    viewHolder.mPlayBtn.setVisibility(View.GONE);
                    viewHolder.mExportBtn.setVisibility(View.GONE);
                } else {
                    if (eventList.get(position).getIsInCloud() != 0) {
                        viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
                        viewHolder.mExportBtn.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.mPlayBtn.setVisibility(View.GONE);
                        viewHolder.mExportBtn.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            viewHolder.mEventPlaying.setVisibility(View.GONE);

            if (!mIsOwner && !mExportAuthority) {
                viewHolder.mPlayBtn.setVisibility(View.GONE);
                viewHolder.mExportBtn.setVisibility(View.GONE);
            } else {
                if (eventList.get(position).getIsInCloud() != 0) {
                    viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
                    viewHolder.mExportBtn.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mPlayBtn.setVisibility(View.GONE);
                    viewHolder.mExportBtn.setVisibility(View.GONE);
                }
            }
        }


        // Needed because the layout params above were changed in place, which does not trigger a
        // new layout by itself.
        rowView.requestLayout();

        return rowView;
    }

    /**
     * Reuses the header holder when the list passes back a header view; the label comes from the
     * section holding this row.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            v = inflater.inflate(R.layout.eventlistview_header_pad, parent, false);
            holder.text = (TextView) v.findViewById(R.id.text);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (HeaderViewHolder) v.getTag();
        }
        // Relies on sectionHeaders being non-null, which holds only while the event list is not
        // empty.
        String headerStringBuilder = sectionHeaders[getSectionForPosition(position)];
        holder.text.setText(headerStringBuilder);

        return v;
    }

    /**
     * All rows of one day share the section index as id, which is how the sticky list decides
     * where a new header starts.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * The header labels serve as section objects for fast scroll.
     */
    @Override
    public Object[] getSections() {
        return sectionHeaders;
    }

    /**
     * Clamps the section into range before looking it up. For example, with indices [0, 3, 7],
     * section 1 gives row 3, section 5 gives row 7 and section -1 gives row 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    /**
     * Finds the first section starting after the row and returns the one before it. With indices
     * [0, 3, 7], row 5 stops at 7 and gives 1; row 8 passes every start and gives 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {

                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }


    @Override
    public int getCount() {
        // Counts eventList, not the adapter's internal list, so the count follows refresh.
        return eventList.size();
    }

    @Override
    public EventListItem getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Only stores the flag; the trailing line appears on the next bind of the last row.
     */
    public void setLastItem(boolean hasLastItem){
        mIsLastEvent = hasLastItem;
    }

    /**
     * Replaces any earlier listener; the click handlers check for null before calling it.
     */
    public void setOnButtonClickListener(EventListAdapter_Pad.OnButtonClickListener listener) {
        mBtnClicklistener = listener;
    }

    /**
     * Caches every view lookup for one inflated row, plus the GL objects and pending Glide target
     * used to draw SOLO_2/RING_2 snapshots into it.
     */
    static class EventsListViewHolder {
        /**
         * Set only when the holder is created, so on a recycled row it holds the first position,
         * not the current one.
         */
        int mPosition;
        LinearLayout mEvents_all;
        LinearLayout mEvents_icon_out;
        LinearLayout mEvents_text_out;
        LinearLayout mEvents_image_out;
        LinearLayout mEvents_last_line;
        LinearLayout mEvents_last_icon_out;
        ImageView mEventLastLine;
        ListImgView mEventView;
        ConstraintLayout mEventNone;
        ImageView mEventBtn;
        ImageButton mPlayBtn;
        ImageButton mExportBtn;
        TextView mEventText;
        TextView mEventDate;
        TextView mEventValue;
        RelativeLayout gl_view_container;
        /**
         * Created on the first SOLO_2/RING_2 bind and kept while the holder is reused.
         */
        LangTao180RenderMgr renderManager;
        /**
         * Replaced with a new surface on each SOLO_2/RING_2 bind.
         */
        GLSurfaceView gl_view;
        /**
         * The pending snapshot request, cleared at the start of each bind.
         */
        CustomTarget<Bitmap> glTarget;
        ConstraintLayout mEventPlaying;
        ImageView mEventPlayingImg;
        ImageView mEventExportImg;

        /**
         * Looks up every child once; the ids must exist in events_listview_item_pad.
         */
        EventsListViewHolder(int position, View itemView) {
            mPosition = position;
            mEvents_all = (LinearLayout)itemView.findViewById(R.id.events_all);
            mEvents_icon_out = (LinearLayout)itemView.findViewById(R.id.events_icon_out);
            mEvents_text_out = (LinearLayout)itemView.findViewById(R.id.events_text_out);
            mEvents_image_out = itemView.findViewById(R.id.events_image_out);
            mEvents_last_line = itemView.findViewById(R.id.events_last_line);
            mEvents_last_icon_out = (LinearLayout)itemView.findViewById(R.id.events_last_icon_out);
            mEventLastLine = (ImageView)itemView.findViewById(R.id.events_listview_last_line);
            mEventView = (ListImgView) itemView.findViewById(R.id.events_listview_image);
            mEventNone = (ConstraintLayout) itemView.findViewById(R.id.events_listview_none);
            mEventBtn = (ImageView) itemView.findViewById(R.id.events_listview_button);
            mPlayBtn = (ImageButton) itemView.findViewById(R.id.events_list_play_btn);
            mExportBtn = (ImageButton) itemView.findViewById(R.id.events_list_export_btn);
            mEventText = (TextView) itemView.findViewById(R.id.events_listview_motion_text);
            mEventDate = (TextView) itemView.findViewById(R.id.events_listview_motion_date);
            mEventValue = (TextView) itemView.findViewById(R.id.events_listview_motion_value);
            gl_view_container = (RelativeLayout) itemView.findViewById(R.id.gl_view_container);
            mEventPlaying = (ConstraintLayout)itemView.findViewById(R.id.layout_playing);
            mEventPlayingImg = (ImageView) itemView.findViewById(R.id.layout_playing_img);
            mEventExportImg = (ImageView) itemView.findViewById(R.id.playing_export_btn);
        }
    }

    /**
     * Holds the header's text view so recycled headers skip findViewById.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Reads all pixels into an int array, one ARGB value per pixel in row order, and returns an
     * I420 buffer of w * h * 3 / 2 bytes. Any exception, such as running out of memory on a large
     * bitmap, is logged and gives null.
     */
    private byte[] transYuv(Bitmap bitmap) {
        try {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] tourData = new int[w * h];
            bitmap.getPixels(tourData, 0, w, 0, 0, w, h);

            // One full-size luma plane and two quarter-size chroma planes: 1.5 bytes per pixel,
            // e.g. 18 bytes for a 4x3 bitmap.
            byte[] dstData = new byte[w * h * 3 / 2];

            return conver_argb_to_i420(dstData, tourData, w, h);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the buffer in I420 order: all Y values first, then the U plane, then the V plane. The
     * plane sizes add up exactly when width and height are both even.
     */
    private byte[] conver_argb_to_i420(byte[] yuv, int[] argb, int width, int height) {
        int frameSize = width * height;
        int chromaSize = frameSize / 4;
        // U starts right after the luma plane and V one quarter-frame later; for 4x2 that is
        // offsets 8 and 10.
        int rgbUindex = frameSize;
        int rgbVindex = frameSize + chromaSize;

        int index = 0, yIndex = 0, uIndex = rgbUindex, vIndex = rgbVindex;
        int R, G, B, Y, U, V;
        int p;

        for (int j = 0; j < height; j++) {

            for (int i = 0; i < width; i++) {

                p = argb[index]; //get color

                // 計算一個點的  Y U V

                R = (p & (0xff << 16)) >> 16;
                G = (p & 0xff00) >> 8;
                B = (0xff & (p)) >> 0;

                // Fixed-point BT.601 conversion to the 16-235 luma range. White (255, 255, 255)
                // gives Y = ((220 * 255 + 128) >> 8) + 16 = 235 and U = V = 128; black gives Y =
                // 16.
                Y = (((66 * R + 129 * G + 25 * B + 128) >> 8) + 16);
                U = (((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128);
                V = (((112 * R - 94 * G - 18 * B + 128) >> 8) + 128);

                // 規劃yuv 中的位置
                // 先填滿y ,長度是圖的寬*高
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // U V 只填1/4,  因為是4:2:0 嘛
                if (j % 2 == 0 && i % 2 == 0) {
                    // Values are clamped to 0-255 before the byte cast, so no value wraps around.
                    yuv[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;

            }
        }
        return yuv;
    }

    /**
     * Moves the overlay to the given row and redraws every visible row, so the previous selection
     * loses its overlay.
     */
    public void setSelectedId(int selected_id) {
        mSelected_id = selected_id;
        mShowPlaying = true;
        notifyDataSetChanged();
    }

    /**
     * Returns -10 when no row is selected.
     */
    public int getSelected_id() {
        return mSelected_id;
    }

    /**
     * Resets to the no-selection marker and redraws so the overlay disappears and the buttons
     * return.
     */
    public void hidePlaying() {
        mSelected_id = -10;
        mShowPlaying = false;
        notifyDataSetChanged();
    }
}
