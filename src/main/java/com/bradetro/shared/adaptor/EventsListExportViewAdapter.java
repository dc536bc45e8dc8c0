/*
 * Fills a sticky-header list of camera events: each row shows the event's type label and icon, its
 * time of day, a snapshot and, for permitted users, play and export buttons, grouped under one
 * header per day. The constructor and refresh split the event list into day sections (start
 * indices plus a Today, Yesterday or date label), which getHeaderView, getHeaderId and the
 * SectionIndexer methods then read. getView binds a recycled row through EventsListViewHolder and
 * loads snapshots with Glide into an LRU bitmap cache keyed by the event's seconds string; a
 * parallel map records whether each load succeeded. For three fisheye camera types the snapshot is
 * instead converted from ARGB to I420 and passed to a per-row GL renderer for dewarping. Button
 * taps, dewarp failures and the highlighted playing row go through OnButtonClickListener,
 * setSelectedId and hidePlaying.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.tools.ListImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Extends ArrayAdapter but overrides getCount and getItem to read the eventList field, so the list
 * passed to refresh decides which rows exist. It also serves as the StickyListHeadersAdapter for
 * per-day headers and as the SectionIndexer for fast-scroll sections, and both read sectionIndices
 * and sectionHeaders.
 */
public class EventsListExportViewAdapter extends ArrayAdapter<EventListItem> implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Callbacks the hosting screen sets through setOnButtonClickListener, each given an adapter
     * position. getView checks for null before the two click calls, but onDewarpFailed is called
     * directly from the dewarp targets, so a listener must be set before fisheye rows load.
     */
    public interface OnButtonClickListener{
        /**
         * Raised by the play button, or by tapping the snapshot when the buttons are hidden; pos
         * is read from the view's tag at click time.
         */
        void onPlayClick(int pos);
        /**
         * Raised only by the export button, which is shown only to owners or users with export
         * authority, and only for events whose getIsInCloud is non-zero.
         */
        void onExportClick(int pos);
        /**
         * Raised when a fisheye snapshot arrives while the row's GLSurfaceView still has zero
         * width or height, so the dewarp distance could not be computed and nothing was drawn.
         */
        void onDewarpFailed(int pos);
    }

    /**
     * Holds the header row's TextView so a recycled header view is rebound without another
     * findViewById.
     */
    class HeaderViewHolder {
        TextView text;
    }

    private String TAG = "EventsListExportViewAdapter";
    private final Activity mContext;
    /**
     * Events in display order. getSectionIndices starts a new section whenever the calendar day
     * differs from the current section's first day, so the list is expected to be grouped by day.
     * Each item's getSec must parse as a long, because the section code calls Long.parseLong on
     * it.
     */
    private ArrayList<EventListItem> eventList;
    /**
     * Screen width and height in pixels, re-read from the application object at each getView; row
     * widths and heights come from mWidth, and the filler row also uses mHeight.
     */
    private int mWidth=0;
    private int mHeight=0;
    /**
     * When true, the final row shows the extra line view, one fifth of the screen wide; set
     * through setLastItem.
     */
    private boolean mIsLastEvent;
    /**
     * Position of the first event of each day section, ascending and starting at 0; null when the
     * list is empty.
     */
    private int[] sectionIndices;
    private LayoutInflater inflater;
    /**
     * One label per entry of sectionIndices, in the same order, used as header text and as the
     * SectionIndexer sections.
     */
    private String[] sectionHeaders;
    /**
     * Either this or mExportAuthority being true is what allows play and export buttons on cloud
     * events.
     */
    private boolean mIsOwner = false;
    private boolean mExportAuthority = false;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mSn;
    /**
     * Captured once in the constructor; selects the 24-hour or AM/PM pattern for every row's time.
     */
    private boolean mIs24HourFormat;
	/**
	 * Keyed like mBitmapCacheMap by the event's seconds string: true once a snapshot loaded, false
	 * once it failed. getView reads it only after finding a cache entry, because the load
	 * listeners write both maps together.
	 */
	private ArrayMap<String, Boolean> mIsGetBitmap;
    /**
     * Snapshot cache sized in kilobytes and shared by all rows, so scrolling back reuses a bitmap
     * instead of fetching it again; failed loads store failBitmap here, so they are not retried
     * while the entry stays in the cache.
     */
    private LruCache<String , Bitmap> mBitmapCacheMap;
    /**
     * Decoded once from the none image; on a failed load it fills the cache slot, so the entry
     * counts as present while mIsGetBitmap holds false.
     */
    private Bitmap failBitmap;
    private OnButtonClickListener mBtnClicklistener;
    /**
     * Position of the row marked as playing; the start value -10 matches no position, so no row is
     * marked until setSelectedId is called.
     */
    private int mSelected_id;
    /**
     * Gates the playing overlay: setSelectedId turns it on and hidePlaying turns it off, and both
     * redraw the list.
     */
    private boolean mShowPlaying;

    /**
     * Stores the list and permissions, builds the day sections, reads the clock format, and
     * prepares the bitmap cache and fail image. serialNumber must be non-null, because getView
     * calls contains on it for type 30 events.
     */
    public EventsListExportViewAdapter(Activity mContext, ArrayList<EventListItem> eventList, boolean isOwner, boolean exportAuthority,
            MyBradeTroGlobalVariable.BRADETRO_TYPE eBradeTroType, String serialNumber) {
        super(mContext, R.layout.events_listview_item, eventList);

		this.mContext = mContext;
		this.eventList = eventList;
		this.mIsOwner = isOwner;
		this.mExportAuthority = exportAuthority;
		this.inflater = LayoutInflater.from(mContext);
		// sectionIndices must be built before sectionHeaders, whose array length and item lookups
		// come from it.
		this.sectionIndices = getSectionIndices();
		this.sectionHeaders = getSectionHeaders();
		this.mBradeTroType = eBradeTroType;
        this.mSn = serialNumber;
        this.mIs24HourFormat = DateFormat.is24HourFormat(mContext);
		this.mIsGetBitmap = new ArrayMap<>();

        // Runtime maxMemory is in bytes, and dividing by 1024 gives kilobytes, the unit sizeOf
        // reports, so the cache limit and entry sizes agree. Example: 268,435,456 bytes gives
        // 262,144 KB and a cache limit of 131,072 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);     // get total memory(KB)
        int cacheSize = maxMemory / 2; // use 1/2 total
        mBitmapCacheMap = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Cost of an entry in kilobytes: a 640 by 360 bitmap at 4 bytes per pixel is
                // 921,600 bytes, or 900 KB. Entries are evicted least recently used once the total
                // passes cacheSize.
                return bitmap.getByteCount() / 1024;
            }
        };

        failBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_none);
        // Start with no playing row: no position equals -10, and the overlay flag is off as well.
        mSelected_id = -10;
        mShowPlaying = false;
	}

	/**
	 * Swaps in a new event list and rebuilds both section arrays before notifyDataSetChanged,
	 * because the rows and headers redrawn by that call read them. The bitmap cache and success
	 * map are kept, so events whose seconds key was already loaded reuse their snapshot.
	 */
	public void refresh(ArrayList<EventListItem> eventList) {
		this.eventList = eventList;
		this.sectionIndices = getSectionIndices();
		this.sectionHeaders = getSectionHeaders();
		notifyDataSetChanged();
	}

    /**
     * Walks the list once and records each index whose calendar day, as yyyyMMdd in the default
     * time zone, differs from the day of the current section's first event. Example: days A, A, B,
     * C at indices 0 to 3 give {0, 2, 3}. Returns null for an empty list.
     */
    private int[] getSectionIndices() {
	    if(eventList.size()>0) {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            Calendar eventCalendar = Calendar.getInstance(Locale.getDefault());
            // getSec is in seconds; multiplying by 1000 gives the milliseconds Calendar expects.
            eventCalendar.setTimeInMillis(Long.parseLong(eventList.get(0).getSec()) * 1000);
            SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd");
            sectionIndices.add(0);
            for (int i = 1; i < eventList.size(); i++) {
                long time = Long.parseLong(eventList.get(i).getSec()) * 1000;
                Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
                calendar1.setTimeInMillis(time);
                // Comparing formatted yyyyMMdd strings compares year, month and day together and
                // ignores the time of day.
                if (!simple.format(eventCalendar.getTime()).equals(simple.format(calendar1.getTime()))) {
                    sectionIndices.add(i);
                    // The new section's first event becomes the reference, so later events are
                    // compared against it.
                    eventCalendar = calendar1;
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }
	    return null;
    }

    /**
     * Labels each section by its first event: the Today or Yesterday string resource when that
     * event falls on the current or previous local day, otherwise a yyyy/MM/dd date. It relies on
     * sectionIndices already matching the current list.
     */
    private String[] getSectionHeaders() {
        if(eventList.size()>0) {
            Calendar nowcalendar = Calendar.getInstance(Locale.getDefault());
            Calendar yesterday = Calendar.getInstance(Locale.getDefault());
            // Calendar.add with -1 days rolls back across month and year boundaries, so the
            // yesterday check still works on the first day of a month or year.
            yesterday.add(Calendar.DATE, -1);
            String[] header = new String[sectionIndices.length];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            for (int i = 0; i < sectionIndices.length; i++) {
                long time = Long.parseLong(eventList.get(sectionIndices[i]).getSec()) * 1000;
                Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
                calendar1.setTimeInMillis(time);
                // Matching both YEAR and DAY_OF_YEAR identifies one calendar day; DAY_OF_YEAR
                // alone would also match the same day in another year.
                if (nowcalendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && nowcalendar.get(Calendar.DAY_OF_YEAR) == calendar1.get(Calendar.DAY_OF_YEAR)) {
                    header[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Today);
                } else if (yesterday.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == calendar1.get(Calendar.DAY_OF_YEAR)) {
                    header[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Yesterday);
                } else {
                    header[i] = sdf.format(calendar1.getTime());
                }
            }
            return header;
        }
        return null;
    }

    /**
     * Caches a row's child views and per-row state. It is stored as the row view's tag, so a
     * recycled row keeps its GL renderer and its pending image target.
     */
    static class EventsListViewHolder {
        /**
         * Position the row was last bound to; the face image target compares it with its own
         * position and drops results for a row that has since been recycled.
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
        ImageView mEventNone;
        ImageView mEventBtn;
        ImageButton mPlayBtn;
        ImageButton mExportBtn;
        TextView mEventText;
        TextView mEventDate;
        TextView mEventValue;
        GLSurfaceView gl_view;
        RelativeLayout gl_view_container;
        /**
         * Created on the first fisheye bind of this row and reused on later binds; it is the
         * renderer of the row's current GLSurfaceView.
         */
        LangTao180RenderMgr renderManager;
        /**
         * Target of the row's latest fisheye Glide request, cleared at the next bind so a stale
         * snapshot is not rendered into the reused row.
         */
        Target glTarget;
        ConstraintLayout mEventPlaying;
        ImageView mEventPlayingImg;

        /**
         * Looks up children once per inflated row; gl_view and renderManager are not found here
         * but created in getView for fisheye rows.
         */
        EventsListViewHolder(int position, View row){
            mPosition = position;
            mEvents_all = (LinearLayout) row.findViewById(R.id.events_all);
            mEvents_icon_out = (LinearLayout) row.findViewById(R.id.events_icon_out);
            mEvents_text_out = (LinearLayout) row.findViewById(R.id.events_text_out);
            mEvents_image_out = (LinearLayout) row.findViewById(R.id.events_image_out);
            mEvents_last_line = (LinearLayout) row.findViewById(R.id.events_last_line);
            mEvents_last_icon_out = (LinearLayout) row.findViewById(R.id.events_last_icon_out);
            mEventLastLine = (ImageView) row.findViewById(R.id.events_listview_last_line);
            mEventView = (ListImgView) row.findViewById(R.id.events_listview_image);
            mEventNone = (ImageView) row.findViewById(R.id.events_listview_none);
            mEventBtn = (ImageView) row.findViewById(R.id.events_listview_button);
            mPlayBtn = (ImageButton) row.findViewById(R.id.events_list_play_btn);
            mExportBtn = (ImageButton) row.findViewById(R.id.events_list_export_btn);
            mEventText = (TextView) row.findViewById(R.id.events_listview_motion_text);
            mEventDate = (TextView) row.findViewById(R.id.events_listview_motion_date);
            mEventValue = (TextView) row.findViewById(R.id.events_listview_motion_value);
            gl_view_container = (RelativeLayout) row.findViewById(R.id.gl_view_container);
            mEventPlaying = row.findViewById(R.id.layout_playing);
            mEventPlayingImg = row.findViewById(R.id.layout_playing_img);
        }
    }

    /**
     * Binds one event row in stages: reuse or inflate the row, set the type label and icon, format
     * the time, size the columns from the screen width, and load the snapshot (fisheye dewarp,
     * cropped face image or plain image). It then sets up the buttons and the playing overlay.
     * Visibility and sizes are reset for each bind, because a recycled row still carries its
     * previous event's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = mContext.getLayoutInflater();
        EventsListViewHolder holder;

        // With no recycled row, inflate one and attach a new holder as its tag; otherwise take the
        // holder from the tag and record the new position.
        if(rowView == null) {
            rowView = inflater.inflate(R.layout.events_listview_item, null, true);
            holder = new EventsListViewHolder(position,rowView);
            rowView.setTag(holder);
        } else {
            holder = (EventsListViewHolder) rowView.getTag();
            holder.mPosition = position;
        }
        // The application object must be a MyBradeTroGlobalVariable; its stored view size sets the
        // row geometry below.
        MyBradeTroGlobalVariable myBradeTroGlobalVariable = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
        mWidth = myBradeTroGlobalVariable.getViewWidth();
        mHeight = myBradeTroGlobalVariable.getViewHeight();

        int itemOnScreen = 0;
        try{
            // Integer count used only by the type 30 icon choice below. With mHeight 1920:
            // 1920*9/32 is 540, 1920/540 is 3, plus 1 gives 4. If mHeight is below 4 the divisor
            // is 0, the ArithmeticException is caught, and itemOnScreen stays 0.
            itemOnScreen = mHeight / (mHeight * 9 / 32 ) +1;
        } catch(Exception e){
            e.printStackTrace();
        }

        // Both labels are made visible first, because the cases below hide them per type and a
        // recycled row may still have them hidden from its previous event.
        holder.mEventText.setVisibility(View.VISIBLE);
        holder.mEventValue.setVisibility(View.VISIBLE);
        // Only the final row, and only after setLastItem(true), shows the extra line; its width is
        // a fifth of the screen, for example 216 px when the width is 1080.
        if((position == eventList.size()-1) && mIsLastEvent){
            holder.mEvents_last_line.setVisibility(View.VISIBLE);
            holder.mEventLastLine.getLayoutParams().width  = mWidth*1/5;
        } else {
            holder.mEvents_last_line.setVisibility(View.GONE);
        }
        //set event text and icon by event type
        switch(eventList.get(position).getEventType()){
            // Each case sets the label string and icon drawable for one event type code; the first
            // row (position 0) gets its own icon variant and other rows the regular one. Types
            // other than the three sensor readings and the filler type -1 hide mEventValue.
            case 0:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Motion_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_motion_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_motion_m);
                }
                break;
            case 1:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Audio_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_audio_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_audio_m);
                }
                break;
            case 19:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_DoorBell_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_bell_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_bell_m);
                }
                break;
            case 13:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Illumination_Event));
                // For sensor readings, the value line is shown only when isValueValid is true. The
                // number is formatted with the default locale, so the decimal separator can be a
                // comma; for example, 12.0 gives 12.0 Lux.
                if(eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    String strValue = String.format(Locale.getDefault(), "%.1f Lux", value);
                    holder.mEventValue.setText(strValue);
                } else {
                    holder.mEventValue.setVisibility(View.GONE);
                }
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_light_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_light_b);
                }
                break;
            case 12:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Humidity_Event));
                if(eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // Example: a value of 45.0 is shown as 45.0 %.
                    String strValue = String.format(Locale.getDefault(), "%.1f ", value) + "%";
                    holder.mEventValue.setText(strValue);
                } else {
                    holder.mEventValue.setVisibility(View.GONE);
                }
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_water_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_water_m);
                }
                break;
            case 11:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Temperature_Event));
                if(eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // Celsius plus a Fahrenheit conversion of C*1.8+32; for example, 20.0 gives
                    // 20.0°C (68.0°F).
                    String strValue = String.format(Locale.getDefault(), "%.1f\u00b0C (%.1f\u00b0F)", value, ((value*1.8f)+32f));
                    holder.mEventValue.setText(strValue);
                } else {
                    holder.mEventValue.setVisibility(View.GONE);
                }
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_temp_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_temp_m);
                }
                break;
            case 18:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_ring_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_ring_m);
                }
                break;
            case 30:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event));
                // For the four listed camera types, or a serial number containing the given token,
                // the label is replaced with the human detection title.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                        mSn.contains("SWL004")) {
                    holder.mEventText.setText(mContext.getString(R.string.VideoAI_Page_Human_Detection_Title));
                }
                holder.mEventValue.setVisibility(View.GONE);
                // Besides the first-row icon, this type uses a separate drawable for the final row
                // when the list has at least itemOnScreen entries; with itemOnScreen 4, the last
                // of four rows gets it.
                if(position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.btn_motion_t);
                } else if((position == eventList.size()-1)&&(eventList.size()>=itemOnScreen))
                    holder.mEventBtn.setImageResource(R.drawable.btn_motion_b);
                else {
                    holder.mEventBtn.setImageResource(R.drawable.btn_motion_m);
                }
                break;
            case 31:
                holder.mEventText.setText(mContext.getString((R.string.EventsListViewAdapter_Missing_Object)));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_missing_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_missing_m);
                }
                break;
            // Type -1 is the filler row: blank text, its own icon and no snapshot. Further down,
            // its height is stretched to fill the space left on screen.
            case -1:
                if(eventList.size()>0) {
                    holder.mEventText.setText(" ");
                    holder.mEventBtn.setImageResource(R.drawable.ligner);
                }
                break;
            case 22:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_OnDemand_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_view_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_view_m);
                }
                break;
            case 39:
                String faceName = eventList.get(position).getFaceName();
                // The string resource contains the placeholder #FACE_NAME, which is replaced with
                // the event's face name.
                String text = mContext.getString(R.string.EventsListViewAdapter_Face_Who_Detection).replace("#FACE_NAME", faceName);
                holder.mEventText.setText(text);
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_m);
                }
                break;
            case 34:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Human_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_m);
                }
                break;
            case 36:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Fall_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_slip_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_slip_m);
                }
                break;
            case 35:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Vehicle_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_car_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_car_m);
                }
                break;
            case 37:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_dog_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_dog_m);
                }
                break;
            case 38:
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_baby_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_slip_m);
                }
                break;
            case 33:
                holder.mEventText.setText(mContext.getString((R.string.EventsListViewAdapter_Virtual_Fence)));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_virtualf_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_virtualf_m);
                }
                break;
            case 45:
                holder.mEventText.setText(mContext.getString((R.string.EventsListViewAdapter_Stranger_Face_Detection)));
                holder.mEventValue.setVisibility(View.GONE);
                if(position == 0){
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_t);
                }else{
                    holder.mEventBtn.setImageResource(R.drawable.btn_human_m);
                }
                break;
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat;
        // The pattern follows the device's 24-hour setting, read in the constructor.
        if(mIs24HourFormat){
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        }
        // A seconds value of "0" means there is no time to show, so the row gets a single space
        // instead.
        if(!"0".equals(eventList.get(position).getSec())) {
            Long timeLong = Long.valueOf(eventList.get(position).getSec());
            MyBradeTroGlobalVariable myBradeTroGlobalVariables= (MyBradeTroGlobalVariable)mContext.getApplicationContext();
            // The event time in seconds plus the application's time offset in seconds, both
            // multiplied by 1000, is formatted in UTC, so the offset alone decides the time shown.
            // Example: sec 100 with offset 3600 gives 3,700,000 ms, shown as 01:01:40 in 24-hour
            // form.
            calendar.setTimeInMillis((1000 * timeLong) + (1000 * myBradeTroGlobalVariables.getTimeOffset()));
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String scdate = simpleDateFormat.format(calendar.getTime());
            holder.mEventDate.setText("" + scdate);
        } else {
            holder.mEventDate.setText(" ");
        }
        holder.mEventView.setAdjustViewBounds(true);
        holder.mEventView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.mEventView.setPadding(0, 2, 0, 2);
        // Column widths split the screen 5:3:2 for image, text and icon, and each part of the row
        // is mWidth*9/32 tall. For width 1080 that is 540, 324 and 216 px wide and 303 px tall
        // after integer division.
        holder.mEvents_image_out.getLayoutParams().width = mWidth*5/10;
        holder.mEvents_text_out.getLayoutParams().width  = mWidth*3/10;
        holder.mEvents_icon_out.getLayoutParams().width  = mWidth*2/10;
        holder.mEvents_image_out.getLayoutParams().height= mWidth*9/32;
        holder.mEvents_icon_out.getLayoutParams().height = mWidth*9/32;
        holder.mEvents_text_out.getLayoutParams().height = mWidth*9/32;
        holder.mEvents_all.getLayoutParams().height = mWidth*9/32;

        holder.mEventBtn.getLayoutParams().height = mWidth*9/32;
        holder.mEvents_last_icon_out.getLayoutParams().width  = mWidth*2/10;
        // Cancel the fisheye request this holder started for its previous event, so that request's
        // target cannot render the old snapshot into the reused row.
        if (holder.glTarget != null) {
            Glide.with(mContext).clear(holder.glTarget);
            holder.glTarget = null;
        }
        // Real events get a snapshot; the -1 filler row goes to the final else, which hides the
        // image and sizes the row to the remaining screen height.
        if(eventList.get(position).getEventType()!=-1) {
            holder.mEventView.setVisibility(View.VISIBLE);
            holder.mEventNone.setVisibility(View.INVISIBLE);
            // The seconds string is the key for both mBitmapCacheMap and mIsGetBitmap, so two
            // events with the same seconds value share one cache entry.
            final String eventKey = eventList.get(position).getSec();
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                // fisheye cameras: dewarp the snapshot on a GL view
                holder.gl_view_container.removeAllViews();
                // Each bind discards the old GL view and creates a new GLSurfaceView, but the
                // renderer object is kept per holder.
                if(holder.renderManager == null)
                    holder.renderManager = new LangTao180RenderMgr();

                // Mode value given to the renderer before it is attached to the new view.
                holder.renderManager.setRenderMode(181);
                holder.gl_view = new GLSurfaceView(mContext);
                // GLSurfaceView needs the EGL client version set before setRenderer, and
                // setRenderMode only after it. RENDERMODE_WHEN_DIRTY draws only when requestRender
                // is called, which the target does after supplying a frame.
                holder.gl_view.setEGLContextClientVersion(2);
                holder.gl_view.setRenderer(holder.renderManager);
                holder.gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // Resumes rendering for the freshly created view before it is added to the
                // container.
                holder.gl_view.onResume();
                holder.gl_view_container.addView(holder.gl_view);

                // The GL view was just added on top, so the buttons are raised again to stay
                // visible and clickable above it.
                holder.mPlayBtn.bringToFront();
                holder.mExportBtn.bringToFront();

                // No cache entry for this key means the snapshot is fetched from its URL. With an
                // entry, the cached bitmap is either replayed through the same dewarp path or, for
                // a failed load, replaced by the none image.
                if (mBitmapCacheMap.get(eventList.get(position).getSec()) == null) {
                    // Glide's own memory and disk caches are skipped here, so the adapter's LRU
                    // cache is the only cache for these snapshots; the request times out after
                    // 10000 ms.
                    RequestBuilder requestBuilder = Glide.with(mContext)
                            .applyDefaultRequestOptions(RequestOptions.placeholderOf((Drawable)null))
                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .asBitmap()
                            .load(eventList.get(position).getImageUrl())
                            .timeout(10000)
                            .listener(new RequestListener<Bitmap>() {
                                // On failure the key is cached with failBitmap and marked false,
                                // so later binds show the none image without retrying. Returning
                                // false lets Glide still notify the target.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    mBitmapCacheMap.put(eventKey, failBitmap);
                                    mIsGetBitmap.put(eventKey, false);
                                    holder.mEventView.setImageResource(R.drawable.img_none);
                                    holder.mEventView.setVisibility(View.INVISIBLE);
                                    holder.mEventNone.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Success caches the bitmap and raises the GL container,
                                    // buttons and playing overlay above the other row children.
                                    mBitmapCacheMap.put(eventKey, resource);
                                    mIsGetBitmap.put(eventKey, true);
                                    holder.gl_view_container.bringToFront();
                                    holder.mPlayBtn.bringToFront();
                                    holder.mExportBtn.bringToFront();
                                    holder.mEventPlaying.bringToFront();
                                    return false;
                                }
                            });

                    // Converts the snapshot to I420 bytes, splits them into Y, U and V planes, and
                    // gives those to the renderer together with the dewarp settings.
                    Target target = new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                            byte[] data = transYuv(bm);
                            if (data != null) {
                                // I420 holds width*height luma bytes followed by two quarter-size
                                // chroma planes, so of the 1.5*width*height bytes, 2/3 are Y and
                                // 1/6 each are U and V. Example: 4 by 2 pixels give 12 bytes,
                                // split into 8, 2 and 2.
                                byte[] Y = new byte[data.length * 2 / 3];
                                byte[] U = new byte[data.length * 1 / 6];
                                byte[] V = new byte[data.length * 1 / 6];
                                // Copies by index range: indices below Y.length go to Y, the next
                                // U.length indices to U, and the rest to V.
                                for (int x = 0; x < data.length; x++) {
                                    if (x < Y.length)
                                        Y[x] = data[x];
                                    else if (x < (U.length + Y.length))
                                        U[x - Y.length] = data[x];
                                    else
                                        V[x - U.length - Y.length] = data[x];
                                }

                                // The dewarp distance needs the view's size, and a view not yet
                                // laid out reports 0. In that case onDewarpFailed is called with
                                // this position instead of rendering.
                                if (holder.renderManager != null && holder.renderManager.getPavedRect() != null) {
                                    if (holder.gl_view.getHeight() != 0 && holder.gl_view.getWidth() != 0) {
                                        holder.renderManager.getPavedRect().setCutPercent(.001f);
                                        holder.renderManager.getPavedRect().setRadioPercent(.44f);
                                        holder.renderManager.getPavedRect().setRangeAngle(180f);
                                        // Distance follows the view's proportions: for a 1080 by
                                        // 540 view, 540*2.35/(1080/1080)/1224*0.83 is about 0.86.
                                        float distance = ((float) holder.gl_view.getHeight() * (float) 2.35 / ((float) holder.gl_view.getWidth() / 1080) / 1224f) * 0.83f;
                                        holder.renderManager.getPavedRect().setDistance(distance);
                                        // addBuffer takes the bitmap's size and the three planes;
                                        // requestRender then triggers a draw, which is needed
                                        // because the view only renders when dirty.
                                        holder.renderManager.addBuffer(bm.getWidth(), bm.getHeight(), Y, U, V);
                                        holder.gl_view.requestRender();
                                    } else {
                                        mBtnClicklistener.onDewarpFailed(position);
                                    }
                                }
                                // Raised again after rendering, so the buttons and overlay stay
                                // above the GL view.
                                holder.mPlayBtn.bringToFront();
                                holder.mExportBtn.bringToFront();
                                holder.mEventPlaying.bringToFront();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    };
                    // into returns the target, which is kept so the next bind of this holder can
                    // clear it.
                    holder.glTarget = requestBuilder.into(target);

                } else {
                    // The cache entry is from an earlier load: true means a real bitmap was
                    // stored, false means failBitmap was.
                    if (mIsGetBitmap.get(eventList.get(position).getSec()) ) {
                        Bitmap newBm = mBitmapCacheMap.get(eventList.get(position).getSec());
                        if (newBm != null) {
                            // The cached bitmap is passed back through Glide as the model, to
                            // reach the same CustomTarget dewarp path, because the GLSurfaceView
                            // created above has no frame yet.
                            RequestBuilder requestBuilder = Glide.with(mContext)
                                    .applyDefaultRequestOptions(RequestOptions.placeholderOf((Drawable)null))
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(newBm)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.gl_view_container.bringToFront();
                                            holder.mPlayBtn.bringToFront();
                                            holder.mExportBtn.bringToFront();
                                            holder.mEventPlaying.bringToFront();
                                            return false;
                                        }
                                    });

                            Target target = new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                                    byte[] data = transYuv(bm);
                                    if (data != null) {
                                        byte[] Y = new byte[data.length * 2 / 3];
                                        byte[] U = new byte[data.length * 1 / 6];
                                        byte[] V = new byte[data.length * 1 / 6];
                                        for (int x = 0; x < data.length; x++) {
                                            if (x < Y.length)
                                                Y[x] = data[x];
                                            else if (x < (U.length + Y.length))
                                                U[x - Y.length] = data[x];
                                            else
                                                V[x - U.length - Y.length] = data[x];
                                        }

                                        if (holder.renderManager != null && holder.renderManager.getPavedRect() != null) {
                                            if (holder.gl_view.getHeight() != 0 && holder.gl_view.getWidth() != 0) {
                                                holder.renderManager.getPavedRect().setCutPercent(.001f);
                                                holder.renderManager.getPavedRect().setRadioPercent(.44f);
                                                holder.renderManager.getPavedRect().setRangeAngle(180f);
                                                float distance = ((float) holder.gl_view.getHeight() * (float) 2.35 / ((float) holder.gl_view.getWidth() / 1080) / 1224f) * 0.83f;
                                                holder.renderManager.getPavedRect().setDistance(distance);
                                                holder.renderManager.addBuffer(bm.getWidth(), bm.getHeight(), Y, U, V);
                                                holder.gl_view.requestRender();
                                            } else {
                                                mBtnClicklistener.onDewarpFailed(position);
                                            }
                                        }
                                        holder.mPlayBtn.bringToFront();
                                        holder.mExportBtn.bringToFront();
                                        holder.mEventPlaying.bringToFront();
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            };

                            holder.glTarget = requestBuilder.into(target);
                        } else {
                            // Without a cached bitmap, the none image is shown in its place.
                            holder.mEventView.setVisibility(View.INVISIBLE);
                            holder.mEventNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The earlier load failed, so the none image is shown instead of retrying.
                        holder.mEventView.setVisibility(View.INVISIBLE);
                        holder.mEventNone.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // For other camera types, a missing cache entry starts a Glide load into the row's
                // ImageView: face events are cropped, other events are center-cropped with rounded
                // corners. A present entry is shown directly, or as the none image if it recorded
                // a failure.
                if(mBitmapCacheMap.get(eventList.get(position).getSec()) == null ) {
                    if(eventList.get(position).getEventType() == 39
                            || eventList.get(position).getEventType() == 45) {
                        // face events: keep only a middle band of the snapshot
                        Glide.with(mContext)
                                .asBitmap()
                                .load(eventList.get(position).getImageUrl())
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        mBitmapCacheMap.put(eventKey, failBitmap);
                                        mIsGetBitmap.put(eventKey, false);
                                        holder.mEventView.setImageResource(R.drawable.img_none);
                                        holder.mEventView.setVisibility(View.INVISIBLE);
                                        holder.mEventNone.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // The listener caches a crop that starts a tenth of the
                                        // way down and is half the image tall: for a
                                        // 720-pixel-high image, rows 72 to 431 at full width.
                                        Bitmap src = Bitmap.createBitmap(resource, 0, resource.getHeight()/10, resource.getWidth(), resource.getHeight()*5/10, null, false);
                                        mBitmapCacheMap.put(eventKey, src);
                                        mIsGetBitmap.put(eventKey, true);
                                        return false;
                                    }
                                }).into(new CustomTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The row may have been recycled for another position while the
                                // load ran; the result is then dropped.
                                if (holder.mPosition != position) return;
                                // Displays the same band that the listener cached, wrapped in a
                                // BitmapDrawable built with the app resources.
                                Bitmap src = Bitmap.createBitmap(resource, 0, resource.getHeight()/10, resource.getWidth(), resource.getHeight()*5/10, null, false);
                                Drawable drawable = new BitmapDrawable(mContext.getResources(), src);
                                holder.mEventView.setImageDrawable(drawable);
                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
                    } else {
                        // Other events load straight into the ImageView, and Glide replaces any
                        // earlier request on that view, so a recycled row's previous load is
                        // dropped. A failure shows img_none through both the listener and error().
                        Glide.with(mContext)
                                .asBitmap()
                                .load(eventList.get(position).getImageUrl())
                                .timeout(10000)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        mBitmapCacheMap.put(eventKey, failBitmap);
                                        mIsGetBitmap.put(eventKey, false);
                                        holder.mEventView.setImageResource(R.drawable.img_none);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        mBitmapCacheMap.put(eventKey, resource);
                                        mIsGetBitmap.put(eventKey, true);
                                        return false;
                                    }
                                }) .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(30)).error(R.drawable.img_none))
                                .into(holder.mEventView);
                    }
                } else {
                    // On a hit the cached bitmap is shown directly. Clearing the view's Glide
                    // request first stops a load still running for the row's previous event from
                    // overwriting it.
                    if(mIsGetBitmap.get(eventList.get(position).getSec())) {
                        Bitmap newBm = mBitmapCacheMap.get(eventList.get(position).getSec());
                        Glide.with(mContext).clear(holder.mEventView);
                        holder.mEventView.setImageBitmap(newBm);
                    } else {
                        holder.mEventView.setVisibility(View.INVISIBLE);
                        holder.mEventNone.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // The filler row takes the screen height left below the rows above: each row is
            // mWidth*9/32 tall, plus startYpos of 38. Example: width 1080, height 1920 and 5 items
            // give 1920 - (4*303+38) = 670 px.
            int middleItem_height = mWidth*9/32;
            int startYpos = 38;
            int eventLast = (eventList.size()-1)*middleItem_height+startYpos;

            holder.mEventView.setVisibility(View.INVISIBLE);
            holder.mEventNone.setVisibility(View.VISIBLE);
            holder.mEvents_image_out.getLayoutParams().height = mHeight-eventLast;
            holder.mEvents_icon_out.getLayoutParams().height = mHeight-eventLast;
            holder.mEvents_text_out.getLayoutParams().height = mHeight-eventLast;
            holder.mEvents_all.getLayoutParams().height = mHeight-eventLast;
            holder.mEventBtn.getLayoutParams().height = mHeight-eventLast;
        }

        //---------------set play and export button(start)------------------
        if(mIsOwner || mExportAuthority) {
            // Play and export buttons appear only for users who own or may export, and only for
            // events whose getIsInCloud is not 0. In the other cases they are hidden, and a tap on
            // the snapshot reports a play click instead.
            if(eventList.get(position).getIsInCloud() != 0) {
                // The position is stored in the tag and read at click time, so the listener
                // reports the row's current position even after recycling.
                holder.mPlayBtn.setTag(position);
                holder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClicklistener != null){
                            mBtnClicklistener.onPlayClick((int)v.getTag());
                        }
                    }
                });

                holder.mExportBtn.setTag(position);
                holder.mExportBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClicklistener != null){
                            mBtnClicklistener.onExportClick((int)v.getTag());
                        }
                    }
                });
                holder.mPlayBtn.setVisibility(View.VISIBLE);
                holder.mExportBtn.setVisibility(View.VISIBLE);
            } else {
                // Stored under a view-id key so it stays separate from the view's plain tag.
                holder.mEventView.setTag(R.id.events_listview_image, position);
                holder.mEventView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClicklistener != null)
                            mBtnClicklistener.onPlayClick((int)v.getTag(R.id.events_listview_image));
                    }
                });

                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mExportBtn.setVisibility(View.GONE);
            }
        } else {
            holder.mEventView.setTag(R.id.events_listview_image, position);
            holder.mEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnClicklistener != null)
                        mBtnClicklistener.onPlayClick((int)v.getTag(R.id.events_listview_image));
                }
            });

            holder.mPlayBtn.setVisibility(View.GONE);
            holder.mExportBtn.setVisibility(View.GONE);
        }
        //---------------set play and export button(end)------------------

        //---------------set playing event bg(start)------------------
        if(mShowPlaying) {
            // Only the row whose position equals mSelected_id shows the overlay: its image is
            // loaded center-cropped with rounded corners, and the overlay is raised above the
            // other children.
            if(position == mSelected_id) {
                holder.mEventPlaying.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.event_player_playing_background)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(26)))
                        .into(holder.mEventPlayingImg);
                holder.mEventPlaying.bringToFront();
            } else {
                holder.mEventPlaying.setVisibility(View.GONE);
            }
        } else {
            holder.mEventPlaying.setVisibility(View.GONE);
        }
        //---------------set playing event bg(end)------------------
        rowView.requestLayout();

        return rowView;
    }

    /**
     * Reuses a header view through HeaderViewHolder and shows the label of the section that
     * contains position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.eventlistview_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText = sectionHeaders[getSectionForPosition(position)];
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // The header labels also serve as the fast-scroll sections.
        return sectionHeaders;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps sectionIndex into range before the lookup: with sections {0, 2, 3}, index 5
        // becomes 2 and returns position 3, and index -1 becomes 0 and returns 0.
        if (sectionIndices.length == 0)
            return 0;
        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    /**
     * Returns the index of the last section starting at or before position, found by scanning for
     * the first start greater than position. Example: with {0, 2, 3}, position 2 returns 1 and
     * position 4 returns 2.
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Counts the eventList field, which refresh replaces, so the row count follows the latest
        // list.
        return eventList.size();
    }

    @Override
    public EventListItem getItem(int position) {
        return eventList.get(position);
    }

    /**
     * The flag is read when rows are bound, so it takes effect the next time the final row is
     * drawn.
     */
    public void setLastItem(boolean isLast){
        mIsLastEvent= isLast;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        mBtnClicklistener = listener;
    }

    /**
     * Reads all ARGB pixels of the bitmap and converts them into an I420 buffer of
     * width*height*3/2 bytes. Any exception is printed and yields null, and the targets then skip
     * rendering.
     */
    private byte[] transYuv(Bitmap argb) {
        byte[] yuv = null;
        try{
            if (argb != null) {
                int bytes = argb.getWidth() * argb.getHeight() * 3 / 2;
                yuv = new byte[bytes];
                int[] argbPixels = new int[argb.getWidth() * argb.getHeight()];
                // getPixels with a stride equal to the width fills argbPixels row by row, the
                // order conver_argb_to_i420 walks.
                argb.getPixels(argbPixels, 0, argb.getWidth(), 0, 0, argb.getWidth(), argb.getHeight());
                yuv = conver_argb_to_i420(yuv, argbPixels, argb.getWidth(), argb.getHeight());
            }
        }catch (Exception e){
            e.printStackTrace();
            yuv = null;
        }
        return yuv;
    }

    /**
     * Writes I420: Y for every pixel from index 0, U from frameSize and V from frameSize*5/4. It
     * uses integer fixed-point coefficients, adding 128 before the >>8 to round; for example,
     * white (255, 255, 255) gives Y 235, U 128, V 128.
     */
    private byte[] conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        // The U plane holds frameSize/4 bytes, so V starts at frameSize + frameSize/4. For 4 by 2
        // pixels: Y at 0-7, U at 8-9, V at 10-11.
        int vIndex = frameSize * 5 / 4;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Alpha is masked off; only the 8-bit red, green and blue channels feed the
                // conversion.
                int R = (argb[index] & 0xff0000) >> 16; int G = (argb[index] & 0x00ff00) >> 8; int B = (argb[index] & 0x0000ff) >> 0;
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Each result is clamped to 0-255 before it is narrowed to a byte.
                i420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Sampling the top-left pixel of each 2 by 2 block yields one U and one V value
                // per block, filling the quarter-size chroma planes.
                if (j % 2 == 0 && i % 2 == 0) {
                    i420[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    i420[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
        return i420;
    }

    /**
     * Marks position as the playing row and turns the overlay on; notifyDataSetChanged redraws the
     * rows, so the previous highlight is removed.
     */
    public void setSelectedId(int position) {
        mSelected_id = position;
        mShowPlaying = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the last position passed to setSelectedId, or -10 if none was set; hidePlaying does
     * not reset it.
     */
    public int getSelected_id() {
        return mSelected_id;
    }

    /**
     * Hides the overlay on every row but keeps mSelected_id; a later setSelectedId call chooses
     * the row again.
     */
    public void hidePlaying() {
        mShowPlaying = false;
        notifyDataSetChanged();
    }
}
