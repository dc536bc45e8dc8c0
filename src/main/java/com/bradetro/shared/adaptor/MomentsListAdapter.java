/*
 * Binds a list of MomentsItem records into RecyclerView rows. onBindViewHolder hands each item to
 * setItemMiboData or setItemData, chosen by the adapter's type. Those binders decide whether the
 * row is a video card, a selfie card or a milestone text row. They then call showImg to load the
 * picture through Glide, and setDate or setSelfieDate to fill the date and age texts. The adapter
 * and its holders share the list held by setDataList, the pet name, the playback window in days
 * and the language tag fixed in the constructor. Taps are forwarded to the OnItemClickListener,
 * which may be set at any time or left null.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Lists diary moments in a RecyclerView. Each row is a video card (is_video 1), a selfie card
 * (bam_type -3) or a text milestone row chosen by bam_type. Rows bind differently when
 * mBradeTroType is BRADETRO_MIBO.
 */
public class MomentsListAdapter extends RecyclerView.Adapter<MomentsListAdapter.MomentsListViewHolder> {
    private String TAG = "MomentsListAdapter";
    private Context mContext;
    /**
     * Holds the caller's list by reference once setDataList runs. getItemCount and both binders
     * read it, and the binders compare the bound position with list.size()-1 to treat the final
     * row differently.
     */
    private ArrayList<MomentsItem> list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    MyBradeTroGlobalVariable gData;
    /**
     * Pet name put into milestone and selfie texts: through String.format in setItemData, and
     * mostly through replace("Petname", ...) in setItemMiboData and setSelfieDate.
     */
    private String mName;
    /**
     * Length in days of the window setDate uses to decide whether a video row shows its VS icon.
     */
    private int mPbDays;
    /**
     * Normalized in the constructor. setDate and setSelfieDate compare it with "jp" and "tw" to
     * choose separators, and setItemData uses it to pick untemplated second sentences for bam_type
     * 4 and 5.
     */
    private String mLanguage;
    /**
     * Fixed at construction. onBindViewHolder checks it on every bind to choose setItemMiboData
     * over setItemData.
     */
    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;



    public MomentsListAdapter(Context context, String petName, int pbDays, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetroType) {
        // Used for resources, string lookups and Glide.with in every holder, so it must stay valid
        // while rows are bound.
        this.mContext = context;
        // The application context must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException. gData supplies the time offset that setSelfieDate uses.
        this.gData = ((MyBradeTroGlobalVariable) this.mContext.getApplicationContext());
        this.mName = petName;
        // The default locale is read once here, so a locale change while this adapter lives does
        // not affect its separators or string choices.
        this.mLanguage = Locale.getDefault().getLanguage();
        this.mPbDays = pbDays;
        this.mBradeTroType = bradetroType;

        // Maps the language code to the tags compared later: "ja" becomes "jp", "zh" becomes "tw"
        // and "tr" becomes "tu". A code that matches none of these tests, for example "es", is
        // kept as it is and takes the default ", " separators and the formatted string paths.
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
    public MomentsListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 建立view物件
        View listItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.moments_listview_item_new, viewGroup, false);
        return new MomentsListViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(MomentsListViewHolder itemViewHolder, final int position) {
        // The listeners created below capture data and position, so each tap reports the item and
        // position from this holder's most recent bind.
        final MomentsItem data = list.get(position);
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            itemViewHolder.setItemMiboData(data, position);
        }else{
            itemViewHolder.setItemData(data, position);
        }

        // The holder's setOnClickListener puts this listener on the image, VS, share and download
        // views. The three calls that follow replace it on the last three, so in effect it handles
        // only taps on the image. Moving this call after them would route every icon to
        // onItemClick's checks.
        itemViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only video rows and selfie rows (bam_type -3) report image taps; milestone rows
                // ignore them.
                if (data.getIs_video()==1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, data, position);
                    }
                }else if(data.getBam_type()==-3){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, data, position);
                    }
                }
            }
        });

        itemViewHolder.mImageVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VS taps report only for video rows; for any other row this listener does
                // nothing.
                if (data.getIs_video()==1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onVsClick(view, data, position);
                    }
                }
            }
        });

        itemViewHolder.mImageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share taps, like download taps below, report only for video rows, so on a selfie
                // card these icons have no effect.
                if (data.getIs_video()==1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onShareClick(view, data);
                    }
                }
            }
        });

        itemViewHolder.mImageDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getIs_video()==1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDownloadClick(view, data);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before any setDataList call this is the empty list created with the field, so no rows
        // are shown.
        return list.size();
    }

    /**
     * The adapter keeps a reference to the passed list rather than copying it. Clearing first also
     * empties whichever different list was held before. Nothing here notifies the RecyclerView of
     * the change.
     */
    public void setDataList(ArrayList<MomentsItem> list) {
        // The identity check stops a second call with the same instance from clearing the very
        // data it is about to hold.
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
    }

    public void setOnItemClickListener (OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Callbacks fired from onBindViewHolder's listeners. onItemClick is for image taps on video
     * and selfie rows, and the other three are for the VS, share and download icons on video rows
     * only. onItemClick and onVsClick also receive the bind-time position.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, MomentsItem momentsItem, int position);
        void onVsClick(View view, MomentsItem momentsItem, int position);
        void onShareClick(View view, MomentsItem momentsItem);
        void onDownloadClick(View view, MomentsItem momentsItem);
    }

    /**
     * Binds one row. The three row kinds share one inflated layout and differ only in which
     * containers are visible, so every branch sets visibility again for the views that a recycled
     * holder may have changed.
     */
    public class MomentsListViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextAge, mTextAge2, mTextInfo;
        private CardView mCard;
        private ImageView mImageCamera, mImagePlay, mImageNoPic;
        private ImageView mImageVs, mImageShare, mImgInfo, mImgBall, mImageDownload, mImageNew;
        private ConstraintLayout mLayoutInfoTop, mLayoutVideoTop, mLayoutBottom, mLayoutCard;
        private TextView mTextDate, mTextAgeCenter;
        private View mImageViewAll, mImageViewUp, mImageViewDown, mImageItemViewDown;

        public MomentsListViewHolder(View itemView) {
            // Looks up each view once per holder so binds reuse the references. Each id must exist
            // in moments_listview_item_new, or findViewById returns null and the first call on
            // that view throws.
            super(itemView);
            mLayoutInfoTop = (ConstraintLayout) itemView.findViewById(R.id.moments_item_layout_info);
            mTextAge = (TextView) itemView.findViewById(R.id.moments_item_text_age);
            mTextAge2 = (TextView) itemView.findViewById(R.id.moments_item_text_age_2);
            mTextInfo = itemView.findViewById(R.id.moments_item_text_info);
            mImgInfo = (ImageView) itemView.findViewById(R.id.moments_item_img_info);
            mImgBall = (ImageView) itemView.findViewById(R.id.moments_item_img_ball);
            mCard = (CardView) itemView.findViewById(R.id.moments_item_card);
            mImageCamera = itemView.findViewById(R.id.moments_item_img);
            mImagePlay = itemView.findViewById(R.id.moments_item_img_player);
            mImageNoPic = (ImageView) itemView.findViewById(R.id.moments_item_img_none);
            mImageVs = (ImageView) itemView.findViewById(R.id.moments_item_img_vs);
            mImageShare = (ImageView) itemView.findViewById(R.id.moments_item_img_share);
            mImageDownload = (ImageView) itemView.findViewById(R.id.moments_item_img_download);
            mTextDate = (TextView)itemView.findViewById(R.id.moments_item_text_date);
            mLayoutBottom = itemView.findViewById(R.id.moments_item_layout_bottom);
            mLayoutVideoTop = itemView.findViewById(R.id.moments_item_layout_video_info);
            mTextAgeCenter = itemView.findViewById(R.id.moments_item_text_age_center);
            mImageNew = itemView.findViewById(R.id.moments_item_img_new);
            mLayoutCard = itemView.findViewById(R.id.moments_item_layout_card);
            mImageViewAll = itemView.findViewById(R.id.moments_item_view_info);
            mImageViewUp = itemView.findViewById(R.id.moments_item_view_info_up);
            mImageViewDown = itemView.findViewById(R.id.moments_item_view_info_down);
            mImageItemViewDown = itemView.findViewById(R.id.moments_item_view_card_down);
        }




        /**
         * Chooses the row kind in this order: is_video 1 first, then bam_type -3, then a milestone
         * row. A null item leaves the holder showing whatever it last bound.
         */
        public void setItemData(MomentsItem item, int position) {
            if (item != null) {
                if (item.getIs_video() == 1) {
                    mLayoutInfoTop.setVisibility(View.GONE);
                    mLayoutVideoTop.setVisibility(View.VISIBLE);
                    mLayoutCard.setVisibility(View.VISIBLE);
                    mCard.setVisibility(View.VISIBLE);
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mImageItemViewDown.setVisibility(View.VISIBLE);
                    // showImg loads the thumbnail. setDate then fills the date and age texts and,
                    // for video rows, sets the VS icon from the playback window.
                    showImg(item);
                    setDate(item);

                    // The new badge shows for every read value other than 1.
                    if(item.getRead() == 1){
                        mImageNew.setVisibility(View.GONE);
                    }else{
                        mImageNew.setVisibility(View.VISIBLE);
                    }

                    // The last position hides the bottom area and its connector because nothing
                    // follows it. Other positions set both visible again, because this holder may
                    // have been the last row earlier.
                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mLayoutBottom.setVisibility( View.GONE );
                            mImageItemViewDown.setVisibility(View.GONE);
                        }else{
                            mLayoutBottom.setVisibility( View.VISIBLE );
                            mImageItemViewDown.setVisibility(View.VISIBLE);
                        }
                    }



                }else if (item.getBam_type() == -3){
                    // Same card as a video row, but the VS icon is hidden. setSelfieDate adds the
                    // clock time to the date and shows the selfie title in place of the centered
                    // age.
                    mLayoutInfoTop.setVisibility(View.GONE);
                    mLayoutVideoTop.setVisibility(View.VISIBLE);
                    mLayoutCard.setVisibility(View.VISIBLE);
                    mCard.setVisibility(View.VISIBLE);
                    mImageVs.setVisibility(View.GONE);
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mImageItemViewDown.setVisibility(View.VISIBLE);
                    showImg(item);
                    setSelfieDate(item);

                    if(item.getRead() == 1){
                        mImageNew.setVisibility(View.GONE);
                    }else{
                        mImageNew.setVisibility(View.VISIBLE);
                    }

                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mLayoutBottom.setVisibility( View.GONE );
                            mImageItemViewDown.setVisibility(View.GONE);
                        }else{
                            mLayoutBottom.setVisibility( View.VISIBLE );
                            mImageItemViewDown.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {


                    // Milestone rows show only the info block. Hiding the card, bottom area and
                    // new badge undoes what a recycled video or selfie holder left visible.
                    mLayoutInfoTop.setVisibility(View.VISIBLE);
                    mLayoutVideoTop.setVisibility(View.GONE);
                    mLayoutBottom.setVisibility(View.GONE);
                    mImageItemViewDown.setVisibility(View.GONE);
                    mLayoutCard.setVisibility(View.GONE);
                    mCard.setVisibility(View.GONE);
                    mImageNew.setVisibility(View.GONE);
                    // Raises the ball above the other children of its parent so it is drawn on top
                    // of them.
                    mImgBall.bringToFront();
                    // Reset to visible because bam_type 0 and 1 make it INVISIBLE, and a holder
                    // reused for another milestone would otherwise keep it hidden.
                    mImgInfo.setVisibility(View.VISIBLE);
                    // On the last row the full connector is replaced by its upper part alone.
                    // Other rows only make the full connector visible.
                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mImageViewAll.setVisibility(View.INVISIBLE);
                            mImageViewUp.setVisibility(View.VISIBLE);
                            mImageViewDown.setVisibility(View.INVISIBLE);
                        }else{
                            mImageViewAll.setVisibility(View.VISIBLE);
                        }
                    }

                    // bam_type -1, 0 and 1 are status rows with a gray ball, and 0 and 1 show text
                    // without an image. From 2 up the ball is yellow and a milestone image is set.
                    if (item.getBam_type() == -1) {
                        mTextInfo.setText(R.string.Video_Diary_List_Page_No_Video);
                        mImgInfo.setImageResource(R.drawable.ic_img_no_film_baby);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 0) {
                        mTextInfo.setText(R.string.Video_Diary_Turn_Off);
                        mImgInfo.setVisibility(View.INVISIBLE);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 1) {
                        mTextInfo.setText(R.string.Video_Diary_Turn_On);
                        mImgInfo.setVisibility(View.INVISIBLE);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 2) {
                        // Each milestone sentence is a format template filled with mName. Where a
                        // second sentence exists, it is appended after a single space.
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_1_Month);
                        str = String.format(str, mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_month_1);
                    } else if (item.getBam_type() == 3) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_3_5_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += String.format(mContext.getResources().getString(R.string.Video_Diary_List_Page_3_5_Months_2), mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_3_5);
                    } else if (item.getBam_type() == 4) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_4_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";

                        // For "jp" the second sentence comes from a separate resource used without
                        // formatting, so no name is put into it.
                        if (Objects.equals(mLanguage, "jp")) {
                            String str1 = mContext.getResources().getString(R.string.Video_Diary_List_Page_4_Months_2_ja);
                            str = str + str1;
                        } else {
                            String str1 = mContext.getResources().getString(R.string.Video_Diary_List_Page_4_Months_2);
                            str1 = String.format(str1, mName);
                            str = str + str1;
                        }
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_4);
                    } else if (item.getBam_type() == 5) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_6_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        // For "tw" and "jp" the second sentence is the unformatted _zh resource;
                        // all other tags format the shared one with the name.
                        if (Objects.equals(mLanguage, "tw") || Objects.equals(mLanguage, "jp")) {
                            String str1 = mContext.getResources().getString(R.string.Video_Diary_List_Page_6_Months_2_zh);
                            str = str + str1;
                        } else {
                            String str1 = mContext.getResources().getString(R.string.Video_Diary_List_Page_6_Months_2);
                            str1 = String.format(str1, mName);
                            str = str + str1;
                        }
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_6);
                    } else if (item.getBam_type() == 6) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_7_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_7_Months_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_7);
                    } else if (item.getBam_type() == 7) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_11_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_11_Months_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_11);
                    } else if (item.getBam_type() == 8) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_1_Year_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_X_Year_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_party_1);
                    } else if (item.getBam_type() == 9) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_1_Year_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_1_Year_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_birthday_1);
                    } else if (item.getBam_type() == 10) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_14_Months_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += String.format(mContext.getResources().getString(R.string.Video_Diary_List_Page_14_Months_2), mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_months_14);
                    } else if (item.getBam_type() == 11) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_2_Years_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_X_Year_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_party_2);
                    } else if (item.getBam_type() == 12) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_2_Years_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_X_Years_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo .setImageResource(R.drawable.ic_img_birthday_2);
                    } else {
                        // The year is the text before the first hyphen. With no hyphen, indexOf
                        // gives -1 and substring throws StringIndexOutOfBoundsException, and a
                        // non-numeric year makes parseInt throw NumberFormatException.
                        String age = item.getAge();
                        int firstHyphenIndex = age.indexOf("-");
                        String intAge = age.substring(0,firstHyphenIndex);
                        // bam_type values past 12 are read relative to the age's year. For age
                        // "2-11-25", ageRangeStart is 4, so bam_type 13 shows the "before 3 years"
                        // party text (year + 1), and for age "3-0-0" 14 shows the "3 years" birthday
                        // text. Any other value hides every container in the row.
                        int ageRangeStart = Integer.parseInt(intAge) * 2;

                        // Each year Y owns the pair 2Y+8 and 2Y+9. For years 0 and 1 that pair
                        // falls on 8 to 11, which the fixed branches above catch first, so this
                        // lookup only matters for larger values.
                        if (item.getBam_type() == ageRangeStart + 9) {
                            String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_X_Years_1);
                            // The template takes two arguments: the name, then the year plus one
                            // as text.
                            str = String.format(str, mName, String.valueOf(Integer.parseInt(intAge) + 1));
                            str = str + " " + mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_X_Year_2);
                            mTextInfo.setText(str);
                            mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                            mImgInfo .setImageResource(R.drawable.ic_img_party_x);
                        } else if (item.getBam_type() == ageRangeStart + 8) {
                            String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_X_Years_1);
                            // The birthday text uses the year exactly as written in the age
                            // string.
                            str = String.format(str, mName, intAge);
                            str = str + " " + mContext.getResources().getString(R.string.Video_Diary_List_Page_X_Years_2);
                            mTextInfo.setText(str);
                            mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                            mImgInfo .setImageResource(R.drawable.ic_img_birthday_x);
                        } else {
                            // Any other bam_type, such as -2, hides every container set in this
                            // method, although setDate below still runs for the row.
                            mLayoutInfoTop.setVisibility(View.GONE);
                            mLayoutVideoTop.setVisibility(View.GONE);
                            mLayoutCard.setVisibility(View.GONE);
                            mCard.setVisibility(View.GONE);
                            mLayoutBottom.setVisibility(View.GONE);
                            mImageItemViewDown.setVisibility( View.GONE );
                        }
                    }
                    // Runs for every milestone row, hidden ones included. So the age must hold
                    // three hyphen-separated numbers and endtime must parse as a long even where
                    // no video exists. The VS part of setDate is skipped because is_video is not
                    // 1.
                    setDate(item);
                }
            }
        }

        /**
         * Same layout rules as setItemData, but with pet strings and pet images. Names are
         * inserted with replace("Petname", ...) instead of format placeholders, except for
         * bam_type 7, which uses the String.format strings.
         */
        public void setItemMiboData(MomentsItem item, int position) {
            if (item != null) {
                if (item.getIs_video() == 1) {
                    mLayoutInfoTop.setVisibility(View.GONE);
                    mLayoutVideoTop.setVisibility(View.VISIBLE);
                    mLayoutCard.setVisibility(View.VISIBLE);
                    mCard.setVisibility(View.VISIBLE);
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mImageItemViewDown.setVisibility(View.VISIBLE);
                    showImg(item);
                    setDate(item);

                    if(item.getRead() == 1){
                        mImageNew.setVisibility(View.GONE);
                    }else{
                        mImageNew.setVisibility(View.VISIBLE);
                    }

                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mLayoutBottom.setVisibility( View.GONE );
                            mImageItemViewDown.setVisibility(View.GONE);
                        }else{
                            mLayoutBottom.setVisibility( View.VISIBLE );
                            mImageItemViewDown.setVisibility(View.VISIBLE);
                        }
                    }



                }else if (item.getBam_type() == -3){
                    mLayoutInfoTop.setVisibility(View.GONE);
                    mLayoutVideoTop.setVisibility(View.VISIBLE);
                    mLayoutCard.setVisibility(View.VISIBLE);
                    mCard.setVisibility(View.VISIBLE);
                    mImageVs.setVisibility(View.GONE);
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mImageItemViewDown.setVisibility(View.VISIBLE);
                    showImg(item);
                    setSelfieDate(item);

                    if(item.getRead() == 1){
                        mImageNew.setVisibility(View.GONE);
                    }else{
                        mImageNew.setVisibility(View.VISIBLE);
                    }

                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mLayoutBottom.setVisibility( View.GONE );
                            mImageItemViewDown.setVisibility(View.GONE);
                        }else{
                            mLayoutBottom.setVisibility( View.VISIBLE );
                            mImageItemViewDown.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {


                    mLayoutInfoTop.setVisibility(View.VISIBLE);
                    mLayoutVideoTop.setVisibility(View.GONE);
                    mLayoutBottom.setVisibility(View.GONE);
                    mImageItemViewDown.setVisibility(View.GONE);
                    mLayoutCard.setVisibility(View.GONE);
                    mCard.setVisibility(View.GONE);
                    mImageNew.setVisibility(View.GONE);
                    mImgBall.bringToFront();
                    mImgInfo.setVisibility(View.VISIBLE);
                    if(list.size() !=0 ){
                        if(position == list.size()-1){
                            mImageViewAll.setVisibility(View.INVISIBLE);
                            mImageViewUp.setVisibility(View.VISIBLE);
                            mImageViewDown.setVisibility(View.INVISIBLE);
                        }else{
                            mImageViewAll.setVisibility(View.VISIBLE);
                        }
                    }

                    if (item.getBam_type() == -1) {
                        mTextInfo.setText(R.string.Video_Diary_List_Page_No_Video);
                        // Pet rows use the pet no-film image, while -1 keeps the same no-video
                        // text as setItemData.
                        mImgInfo.setImageResource(R.drawable.ic_img_no_film_pet);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 0) {
                        mTextInfo.setText(R.string.Pet_Diary_Turn_Off);
                        mImgInfo.setVisibility(View.INVISIBLE);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 1) {
                        mTextInfo.setText(R.string.Pet_Diary_Turn_On);
                        mImgInfo.setVisibility(View.INVISIBLE);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_gray);
                    } else if (item.getBam_type() == 2) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_1_Month);
                        // replace copies mName literally, so a '$' or '\' in the name is kept
                        // as it is.
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_01);
                    } else if (item.getBam_type() == 3) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_6_Week);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_02);
                    } else if (item.getBam_type() == 4) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_7_Week);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_03);
                    } else if (item.getBam_type() == 5) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_8_Week_0);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_04);
                    } else if (item.getBam_type() == 6) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_4_Month);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_05);
                    } else if (item.getBam_type() == 7) {
                        String str = mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_1_Year_1);
                        str = String.format(str, mName);
                        str = str + " ";
                        str += mContext.getResources().getString(R.string.Video_Diary_List_Page_Before_X_Year_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_06);
                    } else if (item.getBam_type() == 8) {
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_1_Year);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo.setImageResource(R.drawable.ic_img_pm_07);
                    } else if (item.getBam_type() >= 9 && item.getBam_type() <= 24) {

                        String age = item.getAge();
                        int firstHyphenIndex = age.indexOf("-");
                        String intAge = age.substring(0,firstHyphenIndex);
                        int number = Integer.parseInt(intAge);




                        if(item.getBam_type() % 2 == 1) {
                            String intAge2 = String.valueOf(number + 1);
                            String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_Before_X_Years_1);
                            // replaceAll treats "X" as a regular expression matching each capital
                            // X, so every capital X in the localized text becomes the age. Doing
                            // this before the name is inserted keeps a capital X in the pet name
                            // from being replaced.
                            str = str.replaceAll("X",intAge2);
                            str = str.replace("Petname",mName);
                            mTextInfo.setText(str);
                            mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                            mImgInfo .setImageResource(R.drawable.ic_img_pm_08);
                        }else if(item.getBam_type() % 2 == 0) {
                            String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_X_Years_1);
                            str = str.replaceAll("X",intAge);
                            str = str.replace("Petname",mName);
                            // The second sentence is the same X-years resource that setItemData
                            // uses, appended after one space.
                            str = str + " " + mContext.getResources().getString(R.string.Video_Diary_List_Page_X_Years_2);
                            mTextInfo.setText(str);
                            mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                            mImgInfo .setImageResource(R.drawable.ic_img_pm_09);
                        }

                    } else if (item.getBam_type() == 25) {
                        // 25 shows a fixed ten-year text with no age number in it.
                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_10_Year_0);
                        str = str.replace("Petname",mName);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo .setImageResource(R.drawable.ic_img_pm_10);
                    } else if (item.getBam_type() >= 26) {
                        String age = item.getAge();
                        int firstHyphenIndex = age.indexOf("-");
                        String intAge = age.substring(0,firstHyphenIndex);

                        String str = mContext.getResources().getString(R.string.Pet_Diary_List_Page_X_Years_1);
                        str = str.replaceAll("X",intAge);
                        str = str.replace("Petname",mName);

                        str = str + " " + mContext.getResources().getString(R.string.Video_Diary_List_Page_X_Years_2);
                        mTextInfo.setText(str);
                        mImgBall.setImageResource(R.drawable.seekbar_thumb_yellow);
                        mImgInfo .setImageResource(R.drawable.ic_img_pm_11);

                    } else {
                        // Only bam_type values below -1, other than -3 which the selfie branch
                        // takes, reach here. They hide every container set in this method.
                        mLayoutInfoTop.setVisibility(View.GONE);
                        mLayoutVideoTop.setVisibility(View.GONE);
                        mLayoutCard.setVisibility(View.GONE);
                        mCard.setVisibility(View.GONE);
                        mLayoutBottom.setVisibility(View.GONE);
                        mImageItemViewDown.setVisibility( View.GONE );
                    }
                    // As in setItemData, this runs even for hidden rows, so the age and endtime
                    // must parse here too.
                    setDate(item);
                }
            }
        }


        /**
         * Loads the item's image URL into mImageCamera, or clears the view when the URL is empty.
         */
        private void showImg(MomentsItem item){
            String strUrl = item.getImg();
            // getImg must not return null, since isEmpty is called on it directly.
            if (!strUrl.isEmpty()) {

                // The cache signature is the URL string itself, so an identical URL reuses the
                // cached bitmap and a different URL loads again.
                ObjectKey signature = new ObjectKey(strUrl);


                // Each request may take up to 10000 ms. DiskCacheStrategy.ALL keeps both the
                // fetched data and the decoded result on disk, and the memory cache stays enabled.
                // The request is bound to the adapter's context.
                Glide.with(mContext)
                        .asBitmap()
                        .timeout(10000)
                        .load(strUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure the no-picture view is hidden. Returning false lets
                                // Glide carry on with its own failure handling for the target.
                                mImageNoPic.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the bitmap into mImageCamera as
                                // usual.
                                return false;

                            }
                        })
                        .signature(signature)
                        .into(mImageCamera);
            } else {
                // Clearing cancels any load still running for this recycled view, so an earlier
                // row's image cannot arrive after the rebind. The drawable is then set to null so
                // nothing old stays shown.
                Glide.with(mContext).clear(mImageCamera);
                mImageCamera.setImageDrawable(null);
            }
        }


        /**
         * Fills the date texts, builds the age text and, for video rows, sets VS visibility.
         */
        private void setDate (MomentsItem item){

            // The date is shown unchanged in both the date line and the second age line.
            String str = item.getDate();

            mTextDate.setText(str);
            mTextAge2.setText(str);

            // The age must have the form years-months-days and is split at its first and last
            // hyphen, so "1-10-3" gives 1, 10 and 3. With fewer than two hyphens, one of the
            // substring calls throws.
            String age = item.getAge();
            int firstHyphenIndex = age.indexOf("-");
            int lastHyphenIndex = age.lastIndexOf("-");

            String yearString = age.substring(0, firstHyphenIndex);
            String monthString = age.substring(firstHyphenIndex + 1, lastHyphenIndex);
            String dateString = age.substring(lastHyphenIndex + 1);

            // Convert to number values
            int yearInt = Integer.parseInt(yearString);
            int monthInt = Integer.parseInt(monthString);
            int dateInt = Integer.parseInt(dateString);

            String year = mContext.getString(R.string.String_Years);
            String month = mContext.getString(R.string.String_Months);
            String monthTitle = mContext.getString(R.string.String_Month);
            String day = mContext.getString(R.string.String_Days);
            String dayTitle = mContext.getString(R.string.String_Day);

            String strYear="", strMonth = "", strDay="";

            // "jp" and "tw" separate the parts with a space, other tags with ", ". A zero year
            // drops the year part, but month and day always appear. Months 0 and 1 use the
            // singular String_Month, day 1 uses String_Day, and a day of 0 or less prints "0" with
            // String_Day. For example, "0-1-5" in the default path gives "1 " + String_Month + ",
            // 5 " + String_Days.
            if(Objects.equals(mLanguage, "jp") || Objects.equals(mLanguage, "tw")){
                if(yearInt>0){
                    strYear = yearInt + " " + year + " ";
                }

                if(monthInt==1 || monthInt==0) {
                    strMonth = monthInt + " " + monthTitle + " ";
                }else{
                    strMonth = monthInt + " " + month + " ";
                }

                if(dateInt>0) {
                    if(dateInt==1) {
                        strDay = dateInt + " " + dayTitle;
                    }else {
                        strDay = dateInt + " " + day;
                    }
                }else{
                    strDay = "0" + " " + dayTitle;
                }

            }else {
                if(yearInt>0){
                    strYear = yearInt + " " + year + ", ";
                }

                if(monthInt==1 || monthInt==0) {
                    strMonth = monthInt + " " + monthTitle + ", ";
                }else{
                    strMonth = monthInt + " " + month + ", ";
                }

                if(dateInt>0) {
                    if(dateInt==1) {
                        strDay = dateInt + " " + dayTitle;
                    }else {
                        strDay = dateInt + " " + day;
                    }
                }else{
                    strDay = "0" + " " + dayTitle;
                }


            }

            String strAll = strYear + strMonth + strDay;

            // The same age text goes to both the top age view and the centered age view.
            mTextAge.setText(strAll);
            mTextAgeCenter.setText(strAll);

            //vs display condition
            long momentStartTime = Long.parseLong(item.getEndtime());
            long recordStartTime = (System.currentTimeMillis()/1000) - (mPbDays*60*60*24);

            // Only video rows change VS here. Selfie rows hide it in the binders, and milestone
            // rows leave it as it was.
            if(item.getIs_video() ==1) {
                if (recordStartTime > momentStartTime) {
                    mImageVs.setVisibility(View.INVISIBLE);
                } else {
                    mImageVs.setVisibility(View.VISIBLE);
                }
            }

        }


        //Pet Selfie
        private void setSelfieDate (MomentsItem item){

            // endtime must be numeric, or valueOf throws NumberFormatException. The time shown is
            // two seconds before endtime.
            long endTime = Long.valueOf(item.getEndtime());
            long startTimeMinus2 = (endTime - 2);

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // A UTC zone whose raw offset is set to gData.getTimeOffset() read as seconds, so the
            // clock is shifted by that fixed amount with no daylight rule. For example, endtime
            // 3602 with offset 28800 gives 3600 seconds, which prints "09:00:00".
            TimeZone mTimezone = TimeZone.getTimeZone("UTC");
            mTimezone.setRawOffset( gData.getTimeOffset()*1000 );
            dateFormat.setTimeZone(mTimezone);
            String currentTime = dateFormat.format(startTimeMinus2*1000);

            // The date followed by the clock time goes to both date views, where setDate shows the
            // date alone.
            String str = item.getDate()+" "+ currentTime;

            mTextDate.setText(str);
            mTextAge2.setText(str);

            // The age is parsed with the same rules and failures as in setDate.
            String age = item.getAge();
            int firstHyphenIndex = age.indexOf("-");
            int lastHyphenIndex = age.lastIndexOf("-");

            String yearString = age.substring(0, firstHyphenIndex);
            String monthString = age.substring(firstHyphenIndex + 1, lastHyphenIndex);
            String dateString = age.substring(lastHyphenIndex + 1);

            // Convert to number values
            int yearInt = Integer.parseInt(yearString);
            int monthInt = Integer.parseInt(monthString);
            int dateInt = Integer.parseInt(dateString);

            String year = mContext.getString(R.string.String_Years);
            String month = mContext.getString(R.string.String_Months);
            String monthTitle = mContext.getString(R.string.String_Month);
            String day = mContext.getString(R.string.String_Days);
            String dayTitle = mContext.getString(R.string.String_Day);

            String strYear="", strMonth = "", strDay="";

            // The separators and singular or plural choices follow the same rules as setDate.
            if(Objects.equals(mLanguage, "jp") || Objects.equals(mLanguage, "tw")){
                if(yearInt>0){
                    strYear = yearInt + " " + year + " ";
                }

                if(monthInt==1 || monthInt==0) {
                    strMonth = monthInt + " " + monthTitle + " ";
                }else{
                    strMonth = monthInt + " " + month + " ";
                }

                if(dateInt>0) {
                    if(dateInt==1) {
                        strDay = dateInt + " " + dayTitle;
                    }else {
                        strDay = dateInt + " " + day;
                    }
                }else{
                    strDay = "0" + " " + dayTitle;
                }

            }else {
                if(yearInt>0){
                    strYear = yearInt + " " + year + ", ";
                }

                if(monthInt==1 || monthInt==0) {
                    strMonth = monthInt + " " + monthTitle + ", ";
                }else{
                    strMonth = monthInt + " " + month + ", ";
                }

                if(dateInt>0) {
                    if(dateInt==1) {
                        strDay = dateInt + " " + dayTitle;
                    }else {
                        strDay = dateInt + " " + day;
                    }
                }else{
                    strDay = "0" + " " + dayTitle;
                }


            }

            String strAll = strYear + strMonth + strDay;

            // Only the top age view gets the age text. The centered view is given the selfie title
            // instead.
            mTextAge.setText(strAll);

            String strTitle = mContext.getResources().getString(R.string.Video_Diary_Pet_Selfie_Title);
            // As in setItemMiboData, replace copies the name literally in place of every
            // "Petname".
            strTitle = strTitle.replace("Petname",mName);
            mTextAgeCenter.setText(strTitle);
        }

        /**
         * Sets one listener on all four views; onBindViewHolder then replaces it on the VS, share
         * and download icons.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            mImageCamera.setOnClickListener(listener);
            mImageVs.setOnClickListener(listener);
            mImageShare.setOnClickListener(listener);
            mImageDownload.setOnClickListener(listener);
        }




    }
}
