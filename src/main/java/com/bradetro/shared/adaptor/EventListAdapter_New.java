/*
 * Binds a list of EventListItem records to rows of a sticky-header list, grouping rows into one
 * section per calendar day and labelling each section Today, Yesterday or a yyyy/MM/dd date. The
 * constructor and refresh build the section start indices first and then the header strings from
 * them, and getHeaderId, getSectionForPosition and getPositionForSection all read those two
 * arrays. getView fills each row from the item's event type, timestamp and image URL. For the
 * BRADETRO_SOLO_2 and BRADETRO_RING_2 types the snapshot is fetched as a Bitmap, kept in an
 * LruCache keyed by the item's seconds string, converted to I420 planes and drawn by a
 * GLSurfaceView renderer; for other types Glide loads the image straight into an ImageView. Taps
 * go to an OnButtonClickListener set by the caller, and setSelectedId and hidePlaying switch a
 * playing overlay on one row and rebind the list.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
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
 * Acts as an ArrayAdapter for the row data, a StickyListHeadersAdapter for the day headers and a
 * SectionIndexer for fast scrolling, and all three views share the same sectionIndices and
 * sectionHeaders arrays so that headers and scroll sections stay in step.
 */
public class EventListAdapter_New extends ArrayAdapter<EventListItem> implements StickyListHeadersAdapter, SectionIndexer {

    private String TAG = "EventsListExportViewAdapter";
    private final Activity mContext;
    private ArrayList<EventListItem> eventList;
    private OnButtonClickListener mBtnClicklistener;
    /**
     * Screen dimensions in pixels, read again from the application object on every getView call;
     * all row widths and heights in getView are fractions of these two values.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * When true, the row at the last position also shows the extra line strip under it; set from
     * outside through setLastItem.
     */
    private boolean mIsLastEvent;
    private LayoutInflater inflater;
    /**
     * Position of the first item of each day section, in ascending order, with the first entry
     * always 0; null while the list is empty.
     */
    private int[] sectionIndices;
    /**
     * Header text per section, index-aligned with sectionIndices, so sectionHeaders[i] labels the
     * rows starting at sectionIndices[i].
     */
    private String[] sectionHeaders;
    /**
     * With mExportAuthority this decides the click model in getView: if both are false the rows
     * only offer play through taps on the image, and if either is true, cloud-stored rows get the
     * separate play and export buttons.
     */
    private boolean mIsOwner = false;
    private boolean mExportAuthority = false;

    private BRADETRO_TYPE mBradeTroType;
    private String mSn;
    private String mLang;
    /**
     * Read once when the adapter is built, so changing the system clock format later only takes
     * effect with a new adapter.
     */
    private boolean mIs24HourFormat;

    /**
     * Records, per seconds key, whether the GL-path snapshot download succeeded (true) or failed
     * (false); the key is added to the map at the same moment as the matching entry in
     * mBitmapCacheMap.
     */
    private ArrayMap<String, Boolean> mIsGetBitmap;
    /**
     * Holds downloaded snapshots for the GL path so that scrolling back to a row does not hit the
     * network again; a failed download stores failBitmap under the key instead.
     */
    private LruCache<String, Bitmap> mBitmapCacheMap;
    /**
     * Decoded once in the constructor and stored as the cache value for failed downloads, so a
     * failed key is not null in the cache and is not fetched again.
     */
    private Bitmap failBitmap;

    /**
     * Position of the row showing the playing overlay; -10 means none, because list positions
     * start at 0 and never match it.
     */
    private int mSelected_id;
    private boolean mShowPlaying;

    /**
     * Keeps the caller's list as is (refresh swaps it later), computes the day sections at once,
     * and fixes language, device type and clock format for the adapter's lifetime. Each item's
     * getSec must be a decimal seconds count, as the section code parses it with Long.parseLong.
     */
    public EventListAdapter_New(Activity context, ArrayList<EventListItem> results, boolean IsOwner, boolean ExportAuthority, BRADETRO_TYPE bradeTro_Type, String sn, String lang) {
        super(context, R.layout.events_listview_item, results);
        mContext = context;
        eventList = results;
        mIsOwner = IsOwner;
        mExportAuthority = ExportAuthority;
        inflater = LayoutInflater.from(context);
        // sectionIndices must be filled before getSectionHeaders runs, because the headers are
        // made by reading the first item of each section.
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
        mBradeTroType = bradeTro_Type;
        mSn = sn;
        mLang = lang;
        // The 24-hour flag decides in getView between the HH:mm:ss and hh:mm:ss a patterns.
        mIs24HourFormat = android.text.format.DateFormat.is24HourFormat(this.mContext);

        mIsGetBitmap = new ArrayMap<>();

        // Sizes the cache in KiB: maxMemory is in bytes, so dividing by 1024 gives KiB and half of
        // that is the cap. With a 256 MiB heap, MAX_MEMORY is 262144 and the cache holds up to
        // 131072 KiB of bitmaps.
        int MAX_MEMORY = (int) ((Runtime.getRuntime().maxMemory()) / 1024);
        int Cache_SIZE = MAX_MEMORY / 2;
        mBitmapCacheMap = new LruCache<String, Bitmap>(Cache_SIZE)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // Measures each entry in KiB to match the cap's unit; a 1280x720 ARGB_8888 bitmap
                // is 3686400 bytes, so it counts as 3600.
                return bitmap.getByteCount() / 1024;
            }
        };
        Resources mResources = context.getResources();
        // The placeholder image used as the cached value for failed downloads.
        failBitmap = BitmapFactory.decodeResource(mResources, R.drawable.img_none);

        // Starts with no row selected and the overlay hidden, the same state hidePlaying restores.
        mSelected_id = -10;
        mShowPlaying = false;
    }

    /**
     * Swaps in a new list and rebuilds both section arrays before notifyDataSetChanged; if the
     * notify came first, header lookups during the rebind would use section starts computed for
     * the old list.
     */
    public void refresh(ArrayList<EventListItem> list) {
        this.eventList = list;
        // Indices first, then headers, for the same reason as in the constructor.
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
        notifyDataSetChanged();
    }

    /**
     * Walks the list once and starts a new section at every item whose calendar day (formatted as
     * yyyyMMdd in the default time zone) differs from the day of the current section's first item.
     * For items on days D, D, D-1, D-1 and D-3 the result is [0, 2, 4]. An item that comes back to
     * an earlier day after other days starts a new section again, so the list is expected to be
     * grouped by day.
     */
    private int[] getSectionIndices() {
        if (eventList.size() > 0) {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            Calendar lastEventDay = Calendar.getInstance(Locale.getDefault());
            // Seconds are multiplied by 1000 because Calendar takes milliseconds.
            lastEventDay.setTimeInMillis(Long.parseLong(eventList.get(0).getSec()) * 1000);
            // No time zone is set, so days are split in the device's default zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");


            // The first item always opens section 0, so getSectionForPosition never returns -1 for
            // a position of 0 or more.
            sectionIndices.add(0);
            for (int i = 1; i < eventList.size(); i++) {
                long Eventday = Long.parseLong(eventList.get(i).getSec()) * 1000;
                Calendar EventDay = Calendar.getInstance(Locale.getDefault());
                EventDay.setTimeInMillis(Eventday);
                String EventDayFormat = simpleDateFormat.format(EventDay.getTime());
                String LastEventDayFormat = simpleDateFormat.format(lastEventDay.getTime());

                // Compares with the first item of the current section rather than the previous
                // item; the result is the same for a day-grouped list, and lastEventDay only moves
                // when a new section opens.
                if (!LastEventDayFormat.equals(EventDayFormat)) {
                    sectionIndices.add(i);
                    lastEventDay = EventDay;
                }
            }
            // Copies the boxed Integer list into a plain int array, which the SectionIndexer
            // lookups scan on every call.
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        } else {
            // An empty list gives null here and in getSectionHeaders.
            return null;
        }
    }

    /**
     * Builds one label per section from the section's first item: the Today string when that item
     * falls on the current date, the Yesterday string when it falls on the day before, and
     * otherwise the date as yyyy/MM/dd in the default locale.
     */
    private String[] getSectionHeaders() {
        if (eventList.size() > 0) {
            Calendar now = Calendar.getInstance(Locale.getDefault());
            Calendar yesterday = (Calendar) now.clone();
            // Calendar.add with DATE -1 rolls back across month and year edges, so on January 1
            // this yields December 31 of the previous year.
            yesterday.add(Calendar.DATE, -1);
            String[] sections = new String[sectionIndices.length];
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

            for (int i = 0; i < sectionIndices.length; i++) {
                Calendar day = Calendar.getInstance(Locale.getDefault());
                // Only the first item of each section is read, because every item in a section
                // shares the same day.
                day.setTimeInMillis(Long.parseLong(eventList.get(sectionIndices[i]).getSec()) * 1000);

                // YEAR and DAY_OF_YEAR are compared together because day-of-year alone would match
                // the same date in another year.
                if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    sections[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Today);
                } else if (yesterday.get(Calendar.YEAR) == day.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    sections[i] = mContext.getResources().getString(R.string.MyBradeTroPlayer_Yesterday);
                } else {
                    // Dates that are neither today nor yesterday fall through to the yyyy/MM/dd
                    // format.
                    sections[i] = simpleDateFormat.format(day.getTime());
                }
            }
            return sections;
        } else {
            return null;
        }
    }

    /**
     * Callback set through setOnButtonClickListener; every call passes the list position of the
     * row concerned.
     */
    public interface OnButtonClickListener {
        void onPlayClick(int Pos);
        void onExportClick(int Pos);
        /**
         * Fired by the GL path when a snapshot arrives but the row's GLSurfaceView still has a
         * width or height of 0, so the frame cannot be sized for drawing.
         */
        void onDewarpFailed(int Pos);
    }

    /**
     * Caches the row's child views so that a recycled row skips findViewById; the GL fields and
     * the Glide target persist across rebinds of the same row view.
     */
    static class EventsListViewHolder {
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
        GLSurfaceView gl_view;
        /**
         * Created once per holder on its first GL bind and then reused; each bind gives it a new
         * GLSurfaceView.
         */
        LangTao180RenderMgr renderManager = null;
        /**
         * The Glide target of the last GL-path request for this row, kept so the next bind can
         * cancel it before starting a new one.
         */
        CustomTarget<Bitmap> mSnapshotTarget;
        ConstraintLayout mEventPlaying;
        ImageView mEventPlayingImg;
        ImageView mEventExportImg;

        /**
         * pos is stored only when the row view is first created, so after recycling mPosition can
         * differ from the position being bound.
         */
        EventsListViewHolder(int pos, View view) {
            mPosition = pos;
            mEvents_all = (LinearLayout) view.findViewById(R.id.events_all);
            mEvents_icon_out = (LinearLayout) view.findViewById(R.id.events_icon_out);
            mEvents_text_out = (LinearLayout) view.findViewById(R.id.events_text_out);
            mEvents_image_out = (LinearLayout) view.findViewById(R.id.events_image_out);
            mEvents_last_line = (LinearLayout) view.findViewById(R.id.events_last_line);
            mEvents_last_icon_out = (LinearLayout) view.findViewById(R.id.events_last_icon_out);
            mEventLastLine = (ImageView) view.findViewById(R.id.events_listview_last_line);
            mEventView = (ListImgView) view.findViewById(R.id.events_listview_image);
            mEventNone = (ConstraintLayout) view.findViewById(R.id.events_listview_none);
            mEventBtn = (ImageView) view.findViewById(R.id.events_listview_button);
            mPlayBtn = (ImageButton) view.findViewById(R.id.events_list_play_btn);
            mExportBtn = (ImageButton) view.findViewById(R.id.events_list_export_btn);
            mEventText = (TextView) view.findViewById(R.id.events_listview_motion_text);
            mEventDate = (TextView) view.findViewById(R.id.events_listview_motion_date);
            mEventValue = (TextView) view.findViewById(R.id.events_listview_motion_value);
            gl_view_container = (RelativeLayout) view.findViewById(R.id.gl_view_container);
            mEventPlaying = (ConstraintLayout) view.findViewById(R.id.layout_playing);
            mEventPlayingImg = (ImageView) view.findViewById(R.id.layout_playing_img);
            mEventExportImg = (ImageView) view.findViewById(R.id.layout_playing_export_btn);
        }

    }

    /**
     * Fills one row. It first sets the label, value and icon from the event type, then the time
     * text and layout sizes, then starts the image load (GL path, face image or plain thumbnail,
     * or a filled footer for type -1), then wires clicks by owner, export and cloud rights, and
     * last sets the playing overlay and the play and export button visibility. Every visibility is
     * set on each bind, because the row view may have been showing a different item before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventsListViewHolder holder = null;
        View view = convertView;
        LayoutInflater inflater = null;

        inflater = mContext.getLayoutInflater();

        // Inflated with a null parent, so layout params from the row XML's root are not applied;
        // the widths and heights set further down size the children directly.
        if (convertView == null) {
            view = inflater.inflate(R.layout.events_listview_item, null, true);

            holder = new EventsListViewHolder(position, view);
            view.setTag(holder);

        } else {
            holder = (EventsListViewHolder) convertView.getTag();
            view = convertView;
        }

        // Reads the view size on each bind, so a size change stored in the application object
        // shows up on the next scroll.
        MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) this.mContext.getApplicationContext();
        mWidth = global.getViewWidth();
        mHeight = global.getViewHeight();

        // limitNum is how many rows a screen of height mHeight can show, plus one. With mHeight
        // 1920, viewH is 540, 1920 / 540 is 3, so limitNum is 4. A list of at least limitNum items
        // gets the variant icon on its last row.
        int limitNum;
        try {
            int viewH = ((9 * mHeight) / 32);
            limitNum = (mHeight / viewH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
            limitNum = 0;
        }

        // Restores both text views, because some event types below hide mEventValue and this view
        // may be recycled from such a row.
        holder.mEventText.setVisibility(View.VISIBLE);
        holder.mEventValue.setVisibility(View.VISIBLE);

        // The strip is shown only on the last row and only when setLastItem(true) was called;
        // every other row hides it so a recycled last row does not keep it.
        if (position == eventList.size() - 1 && mIsLastEvent) {
            holder.mEvents_last_line.setVisibility(View.VISIBLE);
            // One fifth of the view width, e.g. 216 px when mWidth is 1080.
            holder.mEventLastLine.getLayoutParams().width = 1 * mWidth / 5;
        } else {
            holder.mEvents_last_line.setVisibility(View.GONE);
        }

        // Picks the label string and icon set by event type. Each typed case uses the _t icon for
        // position 0, the _b icon for the last row when the list has at least limitNum items, and
        // the _m icon otherwise. A type with no case here sets no label or icon.
        switch (eventList.get(position).getEventType()) {
            case -1:
                //footer without event
                if (eventList.size() > 0) {
                    holder.mEventText.setText(" ");
                    holder.mEventBtn.setImageResource(R.drawable.ic_ligner);
                }
                break;
            case 0://motion
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Motion_Event));
                holder.mEventValue.setVisibility(View.GONE);
                // For a list of 5 items and limitNum 4: position 0 gets ic_btn_motion_t, position
                // 4 gets ic_btn_motion_b, and positions 1 to 3 get ic_btn_motion_m. With only 3
                // items the last row keeps the _m icon.
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 1://audio
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Audio_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_audio_m);
                }
                break;
            case 11://temperature
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Temperature_Event));
                // When the reading is not valid the value text is cleared rather than hidden, so
                // the row keeps its layout.
                if (eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // Shows Celsius and the Fahrenheit equivalent F = C * 1.8 + 32; a value of
                    // 25.0 displays as 25.0°C (77.0°F).
                    String value2String = String.format(Locale.getDefault(), "%.1f\u00B0C (%.1f\u00B0F)", value, value * 1.8f + 32f);
                    holder.mEventValue.setText(value2String);
                } else {
                    holder.mEventValue.setText("");
                }

                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_temp_m);
                }
                break;
            case 12://humidity
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Humidity_Event));
                if (eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // The percent sign is appended outside the format string so it needs no %%
                    // escape; 55 displays as "55.0 %".
                    String value2String = String.format(Locale.getDefault(), "%.1f ", value) + "%";
                    holder.mEventValue.setText(value2String);
                } else {
                    holder.mEventValue.setText("");
                }

                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_water_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_water_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_water_m);
                }
                break;
            case 13://illuminance
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Illumination_Event));
                if (eventList.get(position).isValueValid()) {
                    float value = eventList.get(position).getValue();
                    // One decimal followed by Lux, e.g. 320.0 Lux.
                    String value2String = String.format(Locale.getDefault(), "%.1f Lux", value);
                    holder.mEventValue.setText(value2String);
                } else {
                    holder.mEventValue.setText("");
                }

                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_light_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_light_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_light_m);
                }
                break;
            case 15://tracked motion event
                // Named tracked motion: the label becomes # + nickname + space + the motion
                // string, for example "#front " followed by the motion text.
                String nickname = eventList.get(position).getFaceName();
                String name = "#" + nickname + " " + mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                // For mLang "tc" or "ja" the space between the nickname and the label is dropped.
                if (mLang.equals("tc")) {
                    name = "#" + nickname + mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                } else if (mLang.equals("ja")) {
                    name = "#" + nickname + mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                }

                //Event name check.
                if (nickname.isEmpty()) {
                    // An empty nickname discards the # prefix and shows the plain motion label;
                    // the check comes last so it overrides the language variants. getFaceName is
                    // expected to be non-null here, as isEmpty is called on it.
                    name = mContext.getString(R.string.EventsListViewAdapter_Motion_Event);
                }

                holder.mEventText.setText(name);
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 18://cover removed.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_ring_m);
                }
                break;
            case 19://ring bell.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_DoorBell_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_bell_m);
                }
                break;
            case 22://on demand
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_OnDemand_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_view_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_view_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_view_m);
                }
                break;
            case 30://human tracking
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event));

                // BRADETRO_BABYCAM and BRADETRO_BABYCAM_PRO replace the human-tracking label set
                // just above with the baby-tracking one.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event));
                }

                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 31://missing objects.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Missing_Object));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_missing_m);
                }
                break;
            case 33://Virtual Fence.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Virtual_Fence));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_virtualf_m);
                }
                break;
            case 34://Human Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Human_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 35://Vehicle Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Vehicle_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_car_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_car_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_car_m);
                }
                break;
            case 36://Fall Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Fall_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_slip_m);
                }
                break;
            case 37://Pet Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dog_m);
                }
                break;
            case 38://Baby Cry Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_baby_m);
                }
                break;
            case 39://known face detection
                String nickname_human = eventList.get(position).getFaceName();
                String name_human = mContext.getString(R.string.EventsListViewAdapter_Face_Who_Detection);
                // The resource string holds a #FACE_NAME marker that is replaced with the item's
                // face name; if the string has no marker it is shown unchanged.
                name_human = name_human.replace("#FACE_NAME", nickname_human);
                holder.mEventText.setText(name_human);
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 44://Screaming Detection.
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Screaming_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_scream_m);
                }
                break;
            case 45://stranger face detection
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 46://face cover
                holder.mEventText.setText(mContext.getString(R.string.Settings_Ai_Face_Cover));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_face_cover_m);
                }
                break;
            case 48: //Dangerous Zone
                holder.mEventText.setText(mContext.getString(R.string.Settings_Dangerous_Zone_Event));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_dz_m);
                }
                break;
            case 49: //pet tracking
                holder.mEventText.setText(mContext.getString(R.string.Pet_Tracking));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_m);
                }
                break;
            case 93: //named pet tracking
                String nickname_pet = eventList.get(position).getFaceName();
                String name_pet = "#" + nickname_pet + " " + mContext.getString(R.string.Pet_Tracking);
                if (mLang.equals("tc")) {
                    name_pet = "#" + nickname_pet + mContext.getString(R.string.Pet_Tracking);
                } else if (mLang.equals("ja")) {
                    name_pet = "#" + nickname_pet + mContext.getString(R.string.Pet_Tracking);
                }

                //Event name check.
                if (nickname_pet.isEmpty()) {
                    // Same empty-name fallback as type 15, using the pet-tracking label.
                    name_pet = mContext.getString(R.string.Pet_Tracking);
                }

                holder.mEventText.setText(name_pet);
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_pt_m);
                }
                break;
            case 92: //named human detection
                String nickname_motion = eventList.get(position).getFaceName();
                // Named human detection follows the type 15 rule with the human-detection label:
                // space before the label except for "tc" and "ja", and the plain label when the
                // nickname is empty.
                String name_motion = "#" + nickname_motion + " " + mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                if (mLang.equals("tc")) {
                    name_motion = "#" + nickname_motion +mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                } else if (mLang.equals("ja")) {
                    name_motion = "#" + nickname_motion +mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                }

                //Event name check.
                if(nickname_motion.isEmpty()) {
                    name_motion = mContext.getString(R.string.EventsListViewAdapter_Human_Detection);
                }
                holder.mEventText.setText(name_motion);
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_human_m);
                }
                break;
            case 91: //named tracking
                String nickname_track = eventList.get(position).getFaceName();
                // Named tracking builds the human-tracking text first and then swaps in the
                // baby-tracking text for the two baby-cam types; the language branches below
                // repeat that pair without the space.
                String name_track = "#" + nickname_track + " " + mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    name_track = "#" + nickname_track + " " + mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                }
                if (mLang.equals("tc")) {
                    name_track = "#" + nickname_track +mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        name_track = "#" + nickname_track + mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                    }
                } else if (mLang.equals("ja")) {
                    name_track = "#" + nickname_track +mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        name_track = "#" + nickname_track + mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                    }
                }

                // The empty-nickname check runs after the language branches, so it wins for every
                // language and still honours the baby-cam label.
                if(nickname_track.isEmpty()) {
                    name_track = mContext.getString(R.string.EventsListViewAdapter_HumanTracking_Event);
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        name_track = mContext.getString(R.string.EventsListViewAdapter_BabyTracking_Event);
                    }
                }

                holder.mEventText.setText(name_track);
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_motion_m);
                }
                break;
            case 82: //abnormal sound
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Abnormal_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_noise_m);
                }
                break;
            case 81: //pet sound
                holder.mEventText.setText(mContext.getString(R.string.EventsListViewAdapter_Pet_Sound_Detection));
                holder.mEventValue.setVisibility(View.GONE);
                if (position == 0) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_t);
                } else if (position == eventList.size() - 1 && eventList.size() >= limitNum) {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_b);
                } else {
                    holder.mEventBtn.setImageResource(R.drawable.ic_btn_barking_m);
                }
                break;
        }

        //for time;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // A new formatter is built on each bind because the pattern depends on mIs24HourFormat.
        SimpleDateFormat s;

        if (mIs24HourFormat) {
            s = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        } else {
            s = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        }

        // A seconds value of "0" shows a blank time instead of the epoch.
        if (!"0".equals(eventList.get(position).getSec())) {
            Long value = Long.valueOf(eventList.get(position).getSec());
            MyBradeTroGlobalVariable global_time = (MyBradeTroGlobalVariable) this.mContext.getApplicationContext();
            // Adds the global time offset (treated as seconds) to the event's seconds and formats
            // the sum in UTC, so the offset alone decides the shown clock time. With sec 3600 and
            // offset 28800 the total is 32400 s, which shows as 09:00:00 in 24-hour mode.
            cal.setTimeInMillis((value * 1000) + (global_time.getTimeOffset() * 1000));
            // The formatter is pinned to UTC so that the device's own zone does not add a second
            // shift on top of the offset.
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            String sDate = s.format(cal.getTime());
            holder.mEventDate.setText("" + sDate);
        } else {
            holder.mEventDate.setText(" ");
        }

        // Image defaults for every row; the face-event branch later switches the scale type to
        // FIT_XY.
        holder.mEventView.setAdjustViewBounds(true);
        holder.mEventView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.mEventView.setPadding(0, 2, 0, 2);

        // Splits the row width 5:3:2 between image, text and icon columns; with mWidth 1080 that
        // is 540, 324 and 216 px.
        holder.mEvents_image_out.getLayoutParams().width = 5 * mWidth / 10;
        holder.mEvents_text_out.getLayoutParams().width = 3 * mWidth / 10;
        holder.mEvents_icon_out.getLayoutParams().width = 2 * mWidth / 10;
        // Row height is 9/32 of the width, which is a 16:9 height for the half-width image column;
        // with mWidth 1080 it is 303 px (9720 / 32 rounded down).
        holder.mEvents_image_out.getLayoutParams().height = 9 * mWidth / 32;
        holder.mEvents_icon_out.getLayoutParams().height = 9 * mWidth / 32;
        holder.mEvents_text_out.getLayoutParams().height = 9 * mWidth / 32;
        holder.mEvents_all.getLayoutParams().height = 9 * mWidth / 32;
        holder.mEventBtn.getLayoutParams().height = 9 * mWidth / 32;

        // The icon column of the trailing line strip matches the main icon column width.
        holder.mEvents_last_icon_out.getLayoutParams().width = 2 * mWidth / 10;

        // Cancels the previous GL-path request of this recycled row, so a late callback from the
        // earlier item cannot draw into the row that now shows a different item.
        if (holder.mSnapshotTarget != null) {
            Glide.with(mContext).clear(holder.mSnapshotTarget);
            holder.mSnapshotTarget = null;
        }
        // Footer rows (type -1) load no image and go to the footer sizing branch at the end.
        if (eventList.get(position).getEventType() != -1) {

            // The two GL device types draw the snapshot through LangTao180RenderMgr on a
            // GLSurfaceView instead of showing it in mEventView.
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {

                // Removes the surface added on the last bind of this row before a new one is
                // created, so the container holds one surface at a time.
                holder.gl_view_container.removeAllViews();
                if (holder.renderManager == null) {
                    holder.renderManager = new LangTao180RenderMgr();
                }
                //fish eye as distorted image.
                holder.renderManager.setRenderMode(181);
                holder.gl_view = new GLSurfaceView(mContext);
                // The GLES version must be chosen before setRenderer, and setRenderMode is only
                // allowed after it; GLSurfaceView throws if this order changes.
                holder.gl_view.setEGLContextClientVersion(2);
                holder.gl_view.setRenderer(holder.renderManager);
                // RENDERMODE_WHEN_DIRTY draws only when requestRender is called, which the
                // callbacks below do after handing over a frame.
                holder.gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // Starts the surface's render thread, since this surface is created outside the
                // activity's own onResume.
                holder.gl_view.onResume();
                //remove the previous glview then add the current pos's glview;
                holder.gl_view_container.addView(holder.gl_view);
                // The new surface is added on top of the container, so the buttons are raised
                // again to stay clickable above it.
                holder.mPlayBtn.bringToFront();
                holder.mExportBtn.bringToFront();

                // A cache miss starts a network download; a hit, whether a real snapshot or
                // failBitmap, goes to the else branch and consults mIsGetBitmap.
                if (mBitmapCacheMap.get(eventList.get(position).getSec()) == null) {
                    EventsListViewHolder finalHolder = holder;

                    // Glide's own memory and disk caches are turned off for this request because
                    // the adapter's LruCache is the cache for GL snapshots; the request gives up
                    // after 10000 ms.
                    holder.mSnapshotTarget = Glide.with(mContext)
                            .applyDefaultRequestOptions(RequestOptions.placeholderOf(null))
                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .asBitmap().load(eventList.get(position).getImageUrl())
                            .timeout(10000)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Stores failBitmap with a false flag under the event's
                                    // seconds, so later binds show the placeholder without trying
                                    // the download again, and hides the GL container in favour of
                                    // mEventNone.
                                    mBitmapCacheMap.put(eventList.get(position).getSec(), failBitmap);
                                    mIsGetBitmap.put(eventList.get(position).getSec(), false);
                                    finalHolder.gl_view_container.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventView.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventNone.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide go on with its normal failure
                                    // handling of the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Only changes visibility here; the frame is handed to the
                                    // renderer in the target's onResourceReady below.
                                    finalHolder.mEventNone.setVisibility(View.INVISIBLE);
                                    finalHolder.gl_view_container.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Caches the bitmap and sets the success flag before drawing,
                                    // so the next bind of this event uses the cached copy.
                                    mBitmapCacheMap.put(eventList.get(position).getSec(), resource);
                                    mIsGetBitmap.put(eventList.get(position).getSec(), true);
                                    finalHolder.mEventNone.setVisibility(View.INVISIBLE);
                                    finalHolder.gl_view_container.bringToFront();
                                    finalHolder.mPlayBtn.bringToFront();
                                    finalHolder.mExportBtn.bringToFront();
                                    finalHolder.mEventPlaying.bringToFront();

                                    // Converts the ARGB bitmap into one I420 buffer; a null result
                                    // means the conversion threw and this frame is skipped.
                                    byte[] yuv = transYuv(resource);

                                    if (yuv != null) {
                                        // Splits the I420 buffer into its three planes: Y is two
                                        // thirds of the length and U and V one sixth each. For a
                                        // 4x2 bitmap the buffer has 12 bytes, giving 8 Y, 2 U and
                                        // 2 V bytes.
                                        byte[] yValues = new byte[yuv.length * 2 / 3];
                                        byte[] uValues = new byte[yuv.length * 1 / 6];
                                        byte[] vValues = new byte[yuv.length * 1 / 6];

                                        // Copies byte by byte in plane order, so Y takes indices 0
                                        // to y-1, U the next u bytes and V the rest, matching how
                                        // conver_argb_to_i420 wrote them.
                                        for (int i = 0; i < yuv.length; i++) {
                                            if (i < yValues.length)
                                                yValues[i] = yuv[i];
                                            else if (i < uValues.length + yValues.length) {
                                                uValues[i - yValues.length] = yuv[i];
                                            } else {
                                                vValues[i - uValues.length - yValues.length] = yuv[i];
                                            }
                                        }

                                        // Skips drawing if the renderer has no paved rectangle
                                        // yet; the buttons are still raised afterwards.
                                        if ((finalHolder.renderManager != null) && (finalHolder.renderManager.getPavedRect() != null)) {
                                            // A surface that is not laid out has a width or height
                                            // of 0, which would divide by zero in the distance
                                            // formula, so that case is reported through
                                            // onDewarpFailed instead.
                                            if (finalHolder.gl_view.getHeight() != 0 && finalHolder.gl_view.getWidth()!= 0) {
                                                finalHolder.renderManager.getPavedRect().setCutPercent(0.001f);
                                                finalHolder.renderManager.getPavedRect().setRadioPercent(0.44f);
                                                finalHolder.renderManager.getPavedRect().setRangeAngle(180);
                                                // The distance depends on the surface's height and
                                                // its width scaled against 1080. For a 540x303
                                                // surface: 303 * 2.35 = 712.05, / 0.5 = 1424.1, /
                                                // 1224 ≈ 1.1635, * 0.83 ≈ 0.966.
                                                float distance = finalHolder.gl_view.getHeight() * 2.35f / (finalHolder.gl_view.getWidth() / 1080.0f) / 1224.0f * 0.83f;
                                                finalHolder.renderManager.getPavedRect().setDistance(distance);
                                                // Hands the planes to the renderer with the bitmap's
                                                // own size, then requestRender draws one frame
                                                // because the surface renders only on demand.
                                                finalHolder.renderManager.addBuffer(resource.getWidth(), resource.getHeight(), yValues, uValues, vValues);
                                                finalHolder.gl_view.requestRender();
                                            } else {
                                                mBtnClicklistener.onDewarpFailed(position);
                                            }
                                        }
                                        // Raised again after rendering so the play, export and
                                        // playing views stay above the surface.
                                        finalHolder.mPlayBtn.bringToFront();
                                        finalHolder.mExportBtn.bringToFront();
                                        finalHolder.mEventPlaying.bringToFront();
                                    }
                                }

                            });


                } else {
                    // Only a key whose download succeeded is drawn from the cache; a key flagged
                    // false shows the placeholder.
                    if (mIsGetBitmap.get(eventList.get(position).getSec())) {
                        Bitmap cache = mBitmapCacheMap.get(eventList.get(position).getSec());
                        if (cache != null) {
                            EventsListViewHolder finalHolder = holder;
                            // Passes the cached Bitmap through Glide so the drawing runs in a
                            // target callback, like a fresh download; caches are skipped because
                            // the bitmap is already in memory.
                            holder.mSnapshotTarget = Glide.with(mContext)
                                    .applyDefaultRequestOptions(RequestOptions.placeholderOf(null))
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap().load(cache)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            finalHolder.mEventNone.setVisibility(View.INVISIBLE);
                                            finalHolder.gl_view_container.setVisibility(View.VISIBLE);
                                            finalHolder.gl_view_container.bringToFront();
                                            finalHolder.mPlayBtn.bringToFront();
                                            finalHolder.mExportBtn.bringToFront();
                                            finalHolder.mEventPlaying.bringToFront();

                                            byte[] yuv = transYuv(resource);

                                            if (yuv != null) {
                                                byte[] yValues = new byte[yuv.length * 2 / 3];
                                                byte[] uValues = new byte[yuv.length * 1 / 6];
                                                byte[] vValues = new byte[yuv.length * 1 / 6];

                                                for (int i = 0; i < yuv.length; i++) {
                                                    if (i < yValues.length)
                                                        yValues[i] = yuv[i];
                                                    else if (i < uValues.length + yValues.length) {
                                                        uValues[i - yValues.length] = yuv[i];
                                                    } else {
                                                        vValues[i - uValues.length - yValues.length] = yuv[i];
                                                    }
                                                }

                                                if ((finalHolder.renderManager != null) && (finalHolder.renderManager.getPavedRect() != null)) {
                                                    if (finalHolder.gl_view.getHeight() != 0 && finalHolder.gl_view.getWidth()!= 0) {
                                                        finalHolder.renderManager.getPavedRect().setCutPercent(0.001f);
                                                        finalHolder.renderManager.getPavedRect().setRadioPercent(0.44f);
                                                        finalHolder.renderManager.getPavedRect().setRangeAngle(180);
                                                        float distance = finalHolder.gl_view.getHeight() * 2.35f / (finalHolder.gl_view.getWidth() / 1080.0f) / 1224.0f * 0.83f;
                                                        finalHolder.renderManager.getPavedRect().setDistance(distance);
                                                        finalHolder.renderManager.addBuffer(resource.getWidth(), resource.getHeight(), yValues, uValues, vValues);
                                                        finalHolder.gl_view.requestRender();
                                                    } else {
                                                        mBtnClicklistener.onDewarpFailed(position);
                                                    }
                                                }
                                                finalHolder.mPlayBtn.bringToFront();
                                                finalHolder.mExportBtn.bringToFront();
                                                finalHolder.mEventPlaying.bringToFront();
                                            }
                                        }
                                    });

                        } else {
                            // A cached key with a null bitmap shows the placeholder.
                            holder.mEventView.setVisibility(View.INVISIBLE);
                            holder.mEventNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Failed download earlier: placeholder only, with no new request.
                        holder.mEventView.setVisibility(View.INVISIBLE);
                        holder.mEventNone.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Types 39 and 45 (the known and stranger face cases above) stretch the image to
                // fill the view with only rounded corners; every other type is center-cropped
                // first.
                if (eventList.get(position).getEventType() == 39 || eventList.get(position).getEventType() == 45) {
                    //face events fill the whole image.
                    holder.mEventView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Uses the image URL as the request signature, so a different URL never reuses
                    // another URL's cached result.
                    ObjectKey key = new ObjectKey(eventList.get(position).getImageUrl());
                    EventsListViewHolder finalHolder = holder;
                    // Non-GL images use Glide's full disk and memory caching with a 10000 ms
                    // timeout; the listener swaps between the image and mEventNone by result, and
                    // the error drawable is shown in the image view on failure.
                    Glide.with(mContext)
                            .asBitmap()
                            .timeout(10000)
                            .load(eventList.get(position).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    finalHolder.mEventView.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventNone.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                    finalHolder.mEventNone.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventView.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .apply(new RequestOptions()
                                    .transforms(new RoundedCorners(30))
                                    .error(R.drawable.ic_icon_event_video))
                            .signature(key)
                            .into(holder.mEventView);
                } else {
                    // Same request as the face branch except for CenterCrop before the rounded
                    // corners, which fills the 16:9 cell without stretching.
                    ObjectKey key = new ObjectKey(eventList.get(position).getImageUrl());
                    EventsListViewHolder finalHolder = holder;
                    Glide.with(mContext)
                            .asBitmap()
                            .timeout(10000)
                            .load(eventList.get(position).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    finalHolder.mEventView.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventNone.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                    finalHolder.mEventNone.setVisibility(View.INVISIBLE);
                                    finalHolder.mEventView.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .apply(new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(30))
                                    .error(R.drawable.ic_icon_event_video))
                            .signature(key)
                            .into(holder.mEventView);
                }
            }
        } else {

            // Stretches the footer to fill the screen below the other rows: tempH is 38 px plus
            // the height of every other row. With mHeight 1920, mWidth 1080 and 3 items, tempH is
            // 38 + 2 * 303 = 644, and the footer gets 1276 px.
            int tempH = 38 + (eventList.size() - 1) * (9 * mWidth / 32);
            holder.mEventView.setVisibility(View.INVISIBLE);
            holder.mEventNone.setVisibility(View.VISIBLE);

            // Replaces the 9/32 row height set above, for the footer only.
            holder.mEvents_image_out.getLayoutParams().height = mHeight - tempH;
            holder.mEvents_icon_out.getLayoutParams().height = mHeight - tempH;
            holder.mEvents_text_out.getLayoutParams().height = mHeight - tempH;
            holder.mEvents_all.getLayoutParams().height = mHeight - tempH;
            holder.mEventBtn.getLayoutParams().height = mHeight - tempH;
        }

        // Without owner or export rights, tapping the image (and, on GL types, the surface or
        // placeholder) starts play, and the separate buttons are hidden.
        if (!mIsOwner && !mExportAuthority) {
            // The position is stored in a tag under the view's own id and read back on click, so a
            // recycled row reports the position it was last bound to.
            holder.mEventView.setTag(R.id.events_listview_image, position);
            holder.mEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBtnClicklistener != null) {
                        mBtnClicklistener.onPlayClick((int) view.getTag(R.id.events_listview_image));
                    }
                }
            });
            // On GL types the surface container and placeholder cover the image view, so they also
            // get the play listener.
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                View.OnClickListener glPlayListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onPlayClick((int) view.getTag(R.id.events_listview_image));
                        }
                    }
                };
                holder.gl_view_container.setTag(R.id.events_listview_image, position);
                holder.gl_view_container.setOnClickListener(glPlayListener);
                holder.mEventNone.setTag(R.id.events_listview_image, position);
                holder.mEventNone.setOnClickListener(glPlayListener);
            }

            // Provisional; the overlay block at the end sets these buttons' visibility again.
            holder.mPlayBtn.setVisibility(View.GONE);
            holder.mExportBtn.setVisibility(View.GONE);
        }else {
            // With owner or export rights, a cloud-stored item uses explicit play and export
            // buttons, and taps on the image area are removed.
            if (eventList.get(position).getIsInCloud() != 0) {
                // Clears listeners left from an earlier bind of this row, so the image area does
                // nothing for cloud items.
                holder.mEventView.setOnClickListener(null);
                holder.gl_view_container.setOnClickListener(null);
                holder.mEventNone.setOnClickListener(null);
                holder.mPlayBtn.setTag(position);
                holder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null) {
                            mBtnClicklistener.onPlayClick((Integer) view.getTag());
                        }
                    }
                });

                holder.mExportBtn.setTag(position);
                holder.mExportBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null){
                            mBtnClicklistener.onExportClick((Integer) view.getTag());
                        }
                    }
                });

                holder.mPlayBtn.setVisibility(View.VISIBLE);
                holder.mExportBtn.setVisibility(View.VISIBLE);
            }else {
                // A local item with rights: taps on the image area play it; GL types wire the
                // container and placeholder, others the image view.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    // Each listener reads the tag under the same id it was stored with;
                    // gl_view_container and events_listview_none are used as tag keys here.
                    holder.gl_view_container.setTag(R.id.gl_view_container, position);
                    holder.gl_view_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((Integer) view.getTag(R.id.gl_view_container));
                            }
                        }
                    });
                    holder.mEventNone.setTag(R.id.events_listview_none, position);
                    holder.mEventNone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((Integer) view.getTag(R.id.events_listview_none));
                            }
                        }
                    });

                }else {
                    // Non-GL local items play on a tap on the thumbnail.
                    holder.mEventView.setTag(R.id.events_listview_image, position);
                    holder.mEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBtnClicklistener != null) {
                                mBtnClicklistener.onPlayClick((Integer) view.getTag(R.id.events_listview_image));
                            }
                        }
                    });
                }

                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mExportBtn.setVisibility(View.GONE);
            }
        }
        // This block decides the final visibility of the play and export buttons for every row,
        // overriding what the click wiring above set.
        if (mShowPlaying){
            if (position == mSelected_id){
                holder.mEventPlaying.setVisibility(View.VISIBLE);
                // The selected row shows the playing overlay with its background loaded through
                // Glide with center crop and 26 px rounded corners, raised above the image.
                Glide.with(mContext).asBitmap().load(R.drawable.event_player_playing_background_new).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(26))).into(holder.mEventPlayingImg);
                holder.mEventPlaying.bringToFront();

                holder.mEventExportImg.setTag(position);
                // The overlay's export button is only enabled for cloud items; local items show
                // the play icon with the button disabled.
                if (eventList.get(position).getIsInCloud() != 0){
                    holder.mEventExportImg.setEnabled(true);
                    holder.mEventExportImg.setImageResource(R.drawable.ic_btn_r_download);
                }else {
                    holder.mEventExportImg.setEnabled(false);
                    holder.mEventExportImg.setImageResource(R.drawable.ic_btn_r_play);
                }
                holder.mEventExportImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBtnClicklistener != null){
                            mBtnClicklistener.onExportClick((Integer) view.getTag());
                        }
                    }
                });

                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mExportBtn.setVisibility(View.GONE);

            }else {
                // Rows other than the selected one hide the overlay and show the play and export
                // buttons only for cloud items when the user has owner or export rights.
                holder.mEventPlaying.setVisibility(View.GONE);
                if (!mIsOwner && !mExportAuthority) {
                    holder.mPlayBtn.setVisibility(View.GONE);
                    holder.mExportBtn.setVisibility(View.GONE);
                }else {
                    if (eventList.get(position).getIsInCloud() != 0) {
                        holder.mPlayBtn.setVisibility(View.VISIBLE);
                        holder.mExportBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.mPlayBtn.setVisibility(View.GONE);
                        holder.mExportBtn.setVisibility(View.GONE);
                    }
                }
            }
        }else {
            // Without a selection the same button rule applies to every row.
            holder.mEventPlaying.setVisibility(View.GONE);
            if (!mIsOwner && !mExportAuthority) {
                holder.mPlayBtn.setVisibility(View.GONE);
                holder.mExportBtn.setVisibility(View.GONE);
            }else {
                if (eventList.get(position).getIsInCloud() != 0) {
                    holder.mPlayBtn.setVisibility(View.VISIBLE);
                    holder.mExportBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.mPlayBtn.setVisibility(View.GONE);
                    holder.mExportBtn.setVisibility(View.GONE);
                }
            }
        }
        // Asks for a new layout because the layout params changed above are not applied until the
        // next layout pass.
        view.requestLayout();

        return view;
    }




    /**
     * Reuses a header view when one is passed in and sets its text to the label of the section
     * that holds the position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View headerView = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            headerView = inflater.inflate(R.layout.eventlistview_header, parent, false);
            holder.text = (TextView) headerView.findViewById(R.id.text);
            headerView.setTag(holder);
        } else {
            headerView = convertView;
            holder = (HeaderViewHolder) headerView.getTag();
        }

        // sectionHeaders and sectionIndices must be non-null here, i.e. the list is not empty
        // whenever headers are requested.
        String headerText = sectionHeaders[getSectionForPosition(position)];
        holder.text.setText(headerText);
        return headerView;
    }

    /**
     * Uses the section index as the header id, so rows of the same day share one header and a new
     * header appears where the id changes.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * The day labels double as the fast-scroll section labels.
     */
    @Override
    public Object[] getSections() {
        return sectionHeaders;
    }

    /**
     * Clamps the section into range before looking it up.
     */
    @Override
    public int getPositionForSection(int section) {
        if (sectionIndices.length == 0) {
            return 0;
        }

        // With sections at [0, 2, 4], a request for section 7 is clamped to 2 and returns 4; a
        // negative section returns 0.
        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }

    /**
     * Returns the last section whose start is not greater than the position. With [0, 2, 4],
     * position 3 stops at i = 2 (3 < 4) and returns 1, and position 4 passes every start and
     * returns 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        // Positions at or after the last section start belong to the last section.
        return sectionIndices.length - 1;
    }

    /**
     * Holds the header's TextView so that recycled header views skip findViewById.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * The count comes from the list given to the constructor or to refresh.
     */
    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public EventListItem getItem(int postion) {
        return eventList.get(postion);
    }

    /**
     * Takes effect on the next bind of the last row.
     */
    public void setLastItem(boolean value){
        mIsLastEvent = value;
    }
    public boolean getLastItem(){
        return mIsLastEvent;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns the
     * callbacks off.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mBtnClicklistener = listener;
    }

    /**
     * Reads the bitmap's pixels row by row into an int array and fills an I420 buffer of width *
     * height * 3 / 2 bytes from it.
     */
    private byte[] transYuv(Bitmap rgbImage) {
        try {
            int sourceTxtWidth = rgbImage.getWidth();
            int sourceTxtHeight = rgbImage.getHeight();
            int[] argb = new int[sourceTxtWidth * sourceTxtHeight];
            rgbImage.getPixels(argb, 0, sourceTxtWidth, 0, 0, sourceTxtWidth, sourceTxtHeight);

            // One byte per pixel of Y plus a quarter-size U and V plane, e.g. 12 bytes for a 4x2
            // bitmap.
            byte[] yuv = new byte[sourceTxtWidth * sourceTxtHeight * 3 / 2];
            return conver_argb_to_i420(yuv, argb, sourceTxtWidth, sourceTxtHeight);
        } catch (Exception e) {
            // On any exception null is returned, and both GL callbacks then skip this frame.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts packed ARGB pixels to planar I420 in the given buffer: full Y for each pixel, then
     * one U and one V per 2x2 block. Alpha is ignored.
     */
    private byte[] conver_argb_to_i420(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;

        int yIndex = 0;
        // U plane starts right after the Y plane and V after a further quarter frame; for a 4x2
        // frame that is offsets 0, 8 and 10.
        int uvIndex = frameSize;
        int vIndex = frameSize * 5 / 4;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // Integer BT.601 conversion to the 16 to 235 luma range. A white pixel gives Y =
                // ((220 * 255 + 128) >> 8) + 16 = 235, and U = V = 128 because the chroma weights
                // cancel; black gives Y = 16.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // Chroma is taken from the top-left pixel of each 2x2 block (even row, even
                // column) rather than averaged over the block.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
        return yuv420sp;
    }

    /**
     * Shows the playing overlay on the row at this position and rebinds every visible row so the
     * earlier selection loses its overlay.
     */
    public void setSelectedId(int id){
        mSelected_id = id;
        mShowPlaying = true;
        notifyDataSetChanged();
    }

    public int getSelected_id(){
        return mSelected_id;
    }

    /**
     * Restores the -10 sentinel and hides the overlay, then rebinds so the play and export buttons
     * return for rows with rights and cloud storage.
     */
    public void hidePlaying(){
        mSelected_id = -10;
        mShowPlaying = false;
        notifyDataSetChanged();
    }
}
