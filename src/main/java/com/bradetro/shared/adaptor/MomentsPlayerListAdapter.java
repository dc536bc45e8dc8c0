/*
 * Binds MomentsItem rows into a RecyclerView timeline: onCreateViewHolder inflates each row, and
 * onBindViewHolder passes the item to the holder's setItemData and attaches click handlers that
 * forward to the registered OnItemClickListener. A row is drawn in one of two layouts. If the
 * item's image URL is the literal "xxx", it is a marker row with a centred ball and the latest
 * text; otherwise it is a full row with a Glide thumbnail, a date and a localized age text. The
 * constructor reduces the device language to a short code once, and that code picks how the age
 * parts are joined. mSelected_id holds the position of the playing row, and setSelectedId changes
 * it and rebinds every row.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MomentsItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class MomentsPlayerListAdapter extends RecyclerView.Adapter<MomentsPlayerListAdapter.MomentsPlayerListViewHolder> {

    private String TAG = MomentsPlayerListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Backing list read by position in onBindViewHolder and getItemCount; setDataList swaps the
     * reference instead of copying entries into it.
     */
    private ArrayList<MomentsItem> list = new ArrayList<>();
    private int mTimeoffset = 0;
    private int mWidth = 0;
    private String mLanguage;
    private boolean mShowPlaying;
    /**
     * Compared against the bound adapter position in setItemData, so it holds a position; a value
     * outside 0..size-1 leaves every row unselected.
     */
    private int mSelected_id;
    /**
     * Pet name substituted into the bam type -3 title; may be null.
     */
    private String mName;
    MyBradeTroGlobalVariable gData;

    public MomentsPlayerListAdapter(Context context, int offset, int selected_id, String name) {
        this.mContext = context;
        this.mTimeoffset = offset;
        // The application context is cast to MyBradeTroGlobalVariable, so building this adapter
        // under any other Application class throws ClassCastException.
        gData = (MyBradeTroGlobalVariable)context.getApplicationContext();
        mWidth = gData.getViewWidth();
        mLanguage = Locale.getDefault().getLanguage();
        mSelected_id = selected_id;
        mShowPlaying = false;
        mName = name;

        // Locale.getLanguage() gives a code such as "ja". The first contains() test that matches
        // wins, so "ja" becomes "jp", "tr" becomes "tu" and "zh" becomes "tw". A code that matches
        // no test keeps its original value, and only "jp" and "tw" change how the age text is
        // joined.
        if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) {
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        }
    }

    @Override
    public MomentsPlayerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments_player_listview_item, parent, false);
        return new MomentsPlayerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MomentsPlayerListViewHolder holder, final int position) {
        // data and position are captured at bind time, and the click handlers below report these
        // values, not whatever sits at that position when the tap happens.
        final MomentsItem data = list.get(position);
        holder.setItemData(data, position);

        // The play button and the whole-row click share one rule: items whose mp4 value equals
        // "xxx" are not forwarded, so marker rows ignore taps. The listener field is read at click
        // time, so a listener set after binding still receives clicks.
        holder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    if(!data.getMp4().equals("xxx"))
                        mOnItemClickListener.onItemClick(view, data, position);
                }
            }
        });

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    if(!data.getMp4().equals("xxx"))
                        mOnItemClickListener.onItemClick(view, data, position);
                }
            }
        });

        // Both export controls call onDownloadClick only for items whose is_video flag is 1; taps
        // on any other item do nothing.
        holder.mNowExportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getIs_video() == 1){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDownloadClick(view, data);
                    }
                }
            }
        });

        holder.mExportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getIs_video() == 1){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDownloadClick(view, data);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Nothing is notified here, so the RecyclerView shows the new list only after a later notify
     * call such as the one in setSelectedId.
     */
    public void setDataList(ArrayList<MomentsItem> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MomentsItem data, int position);

        void onDownloadClick(View view, MomentsItem data);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which is how the old playing row loses its
     * overlay and the new one gains it.
     */
    public void setSelectedId(int position) {
        mSelected_id = position;
        notifyDataSetChanged();
    }

    public class MomentsPlayerListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayoutAll;
        private View mLineAll;
        private View mLineHalfUp;
        private View mLineHalfDown;
        private ImageView mImgBall;
        private ImageView mImgBallCenter;
        private TextView mTextAge;
        private TextView mTextDate;
        private TextView mTestLastest;
        private CardView mCard;
        private ImageView mImageCamera;
        private ImageView mImageNone;
        private LinearLayout mLayoutPlaying;
        private ImageView mNowExportBtn;
        private ImageButton mPlayBtn;
        private ImageButton mExportBtn;

        public MomentsPlayerListViewHolder(View view) {
            super(view);
            mLayoutAll = view.findViewById(R.id.moments_player_item_all);
            mLineAll = view.findViewById(R.id.moments_player_item_line_all);
            mLineHalfUp = view.findViewById((R.id.moments_player_item_line_half_up));
            mLineHalfDown = view.findViewById(R.id.moments_player_item_line_half_down);
            mImgBall = view.findViewById(R.id.moments_player_item_img_ball);
            mImgBallCenter = view.findViewById(R.id.moments_player_item_img_ball_center);
            mTextAge = view.findViewById(R.id.moments_player_item_text_age);
            mTextDate = view.findViewById(R.id.moments_player_item_text_date);
            mTestLastest = view.findViewById(R.id.moments_player_item_text_latest);
            mCard = view.findViewById(R.id.moments_player_item_card);
            mImageCamera = view.findViewById(R.id.moments_player_item_img);
            mImageNone = view.findViewById(R.id.moments_player_item_img_none);
            mLayoutPlaying = view.findViewById(R.id.moments_player_item_layout_playing);
            mNowExportBtn = view.findViewById(R.id.moemnt_player_export_btn);
            mPlayBtn = view.findViewById(R.id.events_list_play_btn);
            mExportBtn = view.findViewById(R.id.events_list_export_btn);
        }

        /**
         * A null item leaves the row exactly as its previous binding drew it, since no branch
         * runs.
         */
        public void setItemData(MomentsItem data, int position) {
            if (data != null) {
                String url = data.getImg();

                // Marker row: only the upper half line, the centre ball and the latest text are
                // visible, and the thumbnail card is hidden.
                if (url.equals("xxx")) {
                    mLineAll.setVisibility(View.INVISIBLE);
                    mLineHalfUp.setVisibility(View.VISIBLE);
                    mLineHalfDown.setVisibility(View.INVISIBLE);
                    mImgBall.setVisibility(View.INVISIBLE);
                    mTextAge.setVisibility(View.INVISIBLE);
                    mTextDate.setVisibility(View.INVISIBLE);
                    mTestLastest.setVisibility(View.VISIBLE);
                    mImgBallCenter.setVisibility(View.VISIBLE);
                    mCard.setVisibility(View.INVISIBLE);

                } else {
                    // Full row: the full line, ball, age and date are shown and the card is made
                    // visible again, undoing a marker binding on a recycled view.
                    if (position == 0) {
                        mLineAll.setVisibility(View.VISIBLE);
                        mLineHalfDown.setVisibility(View.INVISIBLE);
                    } else {
                        mLineAll.setVisibility(View.VISIBLE);
                        mLineHalfDown.setVisibility(View.INVISIBLE);
                    }
                    mLineHalfUp.setVisibility(View.INVISIBLE);
                    mImgBall.setVisibility(View.VISIBLE);
                    mTextAge.setVisibility(View.VISIBLE);
                    mTextDate.setVisibility(View.VISIBLE);
                    mTestLastest.setVisibility(View.INVISIBLE);
                    mImgBallCenter.setVisibility(View.INVISIBLE);
                    mCard.setVisibility(View.VISIBLE);

                    // An empty URL skips the load and clears any bitmap the view already held.
                    mImageCamera.setVisibility(View.VISIBLE);
                    if (url.isEmpty()) {
                        Glide.with(mContext).clear(mImageCamera);
                    } else {
                        // Keying the signature on the URL itself keeps each URL's cached bitmap
                        // separate, so a row never shows a bitmap cached under another URL.
                        ObjectKey glideKey = new ObjectKey(url);
                        Glide.with(mContext)
                                .asBitmap()
                                .timeout(10000)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        mImageCamera.setVisibility(View.INVISIBLE);
                                        mImageNone.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false lets Glide place the bitmap into
                                        // mImageCamera itself.
                                        return false;
                                    }
                                })
                                .signature(glideKey)
                                .into(mImageCamera);
                    }

                    String date = data.getDate();
                    mTextDate.setText(date);

                    // Bam type -3 rows show the pet selfie title instead of an age, with "Petname"
                    // replaced literally by mName. A null mName is replaced by an empty string.
                    if (data.getBam_type() == -3) {
                        String text = mContext.getResources().getString(R.string.Video_Diary_Pet_Selfie_Title);
                        text = text.replace("Petname", mName == null ? "" : mName);
                        mTextAge.setText(text);
                    } else {
                        // age is given as "years-months-days"
                        String age = data.getAge();
                        String str1 = "";
                        String str2 = "";
                        String str3 = "";
                        // Example: "2-3-15" gives first_line 1 and second_line 3, so the parts are
                        // "2", "3" and "15". A string without two hyphens makes substring throw,
                        // and a part that is not an integer makes parseInt throw.
                        int first_line = age.indexOf("-");
                        int second_line = age.lastIndexOf("-");
                        str1 = age.substring(0, first_line);
                        str2 = age.substring(first_line + 1, second_line);
                        str3 = age.substring(second_line + 1);

                        int first_age = Integer.parseInt(str1);
                        int second_aege = Integer.parseInt(str2);
                        int third_age = Integer.parseInt(str3);

                        String year = mContext.getString(R.string.String_Years);
                        String month = mContext.getString(R.string.String_Months);
                        String month_sep = mContext.getString(R.string.String_Month);
                        String day = mContext.getString(R.string.String_Days);
                        String day_sep = mContext.getString(R.string.String_Day);

                        str1 = "";
                        str2 = "";
                        str3 = "";
                        // For "jp" and "tw" the parts are joined with spaces only; every other
                        // language uses ", ". In English, 2-3-15 becomes "2 <Years>, 3 <Months>,
                        // 15 <Days>", where the bracketed words come from the string resources.
                        if(Objects.equals(mLanguage, "jp") || Objects.equals(mLanguage, "tw")) {
                            // A zero year count is left out entirely, while months and days always
                            // appear.
                            if (first_age > 0) {
                                str1 = first_age + " " + year + " ";
                            }

                            // Months use the singular resource for 0 and 1, so 0-0-0 reads "0
                            // <Month>, 0 <Day>".
                            if (second_aege == 1 || second_aege == 0) {
                                str2 = second_aege + " " + month_sep + " ";
                            } else {
                                str2 = second_aege + " " + month + " ";
                            }

                            if (third_age > 0) {
                                if (third_age == 1) {
                                    str3 = third_age + " " + day_sep;
                                } else {
                                    str3 = third_age + " " + day;
                                }
                            } else {
                                // A day count of zero or less is printed as "0" with the singular
                                // day resource, so a negative day value never shows its sign.
                                str3 = "0" + " " + day_sep;
                            }
                        } else {
                            if (first_age > 0) {
                                str1 = first_age + " " + year + ", ";
                            }

                            if (second_aege == 1 || second_aege == 0) {
                                str2 = second_aege + " " + month_sep + ", ";
                            } else {
                                str2 = second_aege + " " + month + ", ";
                            }


                            if (third_age > 0) {
                                if (third_age == 1) {
                                    str3 = third_age + " " + day_sep;
                                } else {
                                    str3 = third_age + " " + day;
                                }
                            } else {
                                str3 = "0" + " " + day_sep;
                            }
                        }
                        str3 = str1 + str2 + str3;
                        mTextAge.setText(str3);
                    }

                    // The selected row shows the playing layout and drops its play and export
                    // buttons. Other rows bring the buttons to the front so they sit above the
                    // card for touches.
                    if (mSelected_id == position) {
                        mLayoutPlaying.setVisibility(View.VISIBLE);
                        mLayoutPlaying.bringToFront();
                        mPlayBtn.setVisibility(View.GONE);
                        mExportBtn.setVisibility(View.GONE);
                    } else {
                        mLayoutPlaying.setVisibility(View.GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        mExportBtn.setVisibility(View.VISIBLE);
                        mPlayBtn.bringToFront();
                        mExportBtn.bringToFront();
                    }
                }
            }
        }

        /**
         * Attaches the listener to the row's root layout, so it fires for taps anywhere in the row
         * not taken by a child button.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            mLayoutAll.setOnClickListener(listener);
        }
    }
}
