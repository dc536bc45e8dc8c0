/*
 * Binds a list of integer type codes to card views in a RecyclerView and sends the card's button
 * clicks to one registered listener. onCreateViewHolder inflates each card and stores the parent's
 * Context in the adapter, and each holder later reads that Context to load its strings, so holders
 * can only be bound after at least one has been created, which RecyclerView ensures. For each
 * code, setVcaData picks a banner, an icon, a title and a price, builds a read-more title, a
 * read-more body and a free-trial string, and shows the body on the card. The three buttons carry
 * the code in their view tag and pass it, with the holder's current strings, to the listener set
 * through setOnItemClickListener.
 */
package com.bradetro.pad.vca;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each item is a bare Integer code; all per-card content is chosen inside the holder, so adding a
 * new code means adding a case in setVcaData.
 */
public class VcaListAdapter extends RecyclerView.Adapter<VcaListAdapter.VcaListHolder> {
    private static String TAG = VcaListAdapter.class.getSimpleName();
    /**
     * Overwritten on every onCreateViewHolder call with the parent's Context; holders read this
     * shared field rather than keeping their own.
     */
    private Context mContext;
    private Bitmap mVisualSearchGreyBitmap;
    /**
     * May be null; every button handler checks it at click time, so a listener set after binding
     * still receives later clicks.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty, so getItemCount returns 0 until setVcaDataList supplies a list.
     */
    private ArrayList<Integer> mVcaDataList = new ArrayList<Integer>();

    /**
     * Callbacks fired from the card buttons; each receives the code that was stored in the clicked
     * button's tag.
     */
    public interface OnItemClickListener {
        /**
         * The second argument is the license template from resources, formatted with the title of
         * the tapped card.
         */
        void onFreeClick(Integer vcaType, String freeTrailLicense);
        void onSubcribeClick(Integer vcaType);
        /**
         * Title and body are the same strings the holder built for the card, and the body is the
         * text shown in the card's info view.
         */
        void onReadMoreClick(Integer vcaType, String title, String body);
    }


    @Override
    public VcaListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself;
        // passing the parent still lets the layout's params resolve against it.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_vca_list_item, parent, false);
        // Stored before the holder is returned so that any later bind can call getString on it.
        mContext = parent.getContext();
        return new VcaListHolder(layoutView);
    }


    @Override
    public void onBindViewHolder(VcaListHolder holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, so get does not go out of
        // range while the list is unchanged.
        holder.setVcaData(mVcaDataList.get(position));
    }


    @Override
    public int getItemCount() {
        return mVcaDataList.size();
    }


    /**
     * Keeps the caller's list object, not a copy, and does not notify the adapter, so the caller
     * has to trigger a notify call for rows to refresh; later changes the caller makes to that
     * list also show up after such a call.
     */
    public void setVcaDataList(ArrayList<Integer> dataList){
        mVcaDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



    /**
     * Inner (non-static) class so that setVcaData can reach the adapter's mContext and
     * mOnItemClickListener.
     */
    public class VcaListHolder extends RecyclerView.ViewHolder {
        private ImageView mImgBanner;
        private ImageView mImgObj;
        private TextView mTxtObjTitle;
        private TextView mTxtObjPrice;
        private Button mBtnFreeTrail;
        private Button mBtnSubscribe;
        private TextView mBtnReadMore;
        private TextView mTxtVcaInfo;
        /**
         * Code of the last binding; copied into each button's tag so the click handlers report the
         * code this card was bound with.
         */
        private Integer mVcaData;
        /**
         * Built during binding and read by the free-trial click handler at click time, so a
         * recycled holder always reports its newest card's string.
         */
        private String freeTrailStr;
        private String readMoreTitleStr;
        private String readMoreBodyStr;

        /**
         * Looks up all views once per holder; setVcaData only updates their content on each bind.
         */
        public VcaListHolder(View itemView) {
            super(itemView);
            mImgBanner = itemView.findViewById(R.id.image);
            mImgObj = itemView.findViewById(R.id.object_img);
            mTxtObjTitle = itemView.findViewById(R.id.object_title);
            mTxtObjPrice = itemView.findViewById(R.id.object_price);
            mBtnFreeTrail = itemView.findViewById(R.id.btn_freetrail);
            mBtnSubscribe = itemView.findViewById(R.id.btn_subscribe);
            mBtnReadMore = itemView.findViewById(R.id.btn_readmore);
            mTxtVcaInfo = itemView.findViewById(R.id.txt_vcainfo);
        }

        /**
         * Each case sets the same six outputs (banner, icon, title text, price text, read-more
         * title, read-more body) plus the free-trial string; a code with no case leaves those as
         * they were from this holder's previous binding.
         */
        public void setVcaData(Integer vcaData) {
            if (vcaData != null)
                mVcaData = vcaData;

            // Fill the card according to the video AI type
            switch (vcaData) {
                case 7:
                    mImgBanner.setImageResource(R.drawable.banner_human);
                    mImgObj.setImageResource(R.drawable.btn_human_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Human_Detection_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Human_Detection_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Human_Detection_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Human_Detection_ReadMore);
                    // The license template from resources is formatted with this card's title as
                    // its argument; the same pattern is repeated in every case.
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Human_Detection_Title));
                    break;
                case 6:
                    mImgBanner.setImageResource(R.drawable.banner_fence);
                    mImgObj.setImageResource(R.drawable.btn_virtualf_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Virtual_Fence_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Virtual_Fence_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Virtual_Fence_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title));
                    break;
                case 4:
                    mImgBanner.setImageResource(R.drawable.banner_face);
                    mImgObj.setImageResource(R.drawable.btn_face_recognition_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Face_Recognition_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Face_Recognition_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Face_Recognition_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Face_Recognition_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Face_Recognition_Title));
                    break;
                case 1:
                    mImgBanner.setImageResource(R.drawable.banner_indoor);
                    mImgObj.setImageResource(R.drawable.btn_indoor_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Indoor_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Indoor_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Indoor_ReadMore);
                    // Bundle-style cases append one line per included item as a newline, a dash
                    // and that item's title; with four appends the body ends up as the intro text
                    // followed by four dashed lines.
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Human_Detection_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Pet_Detection_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Missing_Object_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Indoor_Title));
                    break;
                case 2:
                    mImgBanner.setImageResource(R.drawable.banner_outdoor);
                    mImgObj.setImageResource(R.drawable.btn_outdoor_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Outdoor_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Outdoor_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Outdoor_Title);
                    // Built the same way as case 1, but the second listed line uses a different
                    // title resource.
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Outdoor_ReadMore);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Human_Detection_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Missing_Object_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Outdoor_Title));
                    break;
                case 8:
                    mImgBanner.setImageResource(R.drawable.banner_dog);
                    mImgObj.setImageResource(R.drawable.btn_pet_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Detection_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Pet_Detection_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Pet_Detection_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Pet_Detection_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Pet_Detection_Title));
                    break;
                case 5:
                    mImgBanner.setImageResource(R.drawable.banner_missing);
                    mImgObj.setImageResource(R.drawable.btn_missing_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Missing_Object_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Missing_Object_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Missing_Object_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Missing_Object_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Missing_Object_Title));
                    break;
                case 9:
                    mImgBanner.setImageResource(R.drawable.banner_car);
                    mImgObj.setImageResource(R.drawable.btn_car_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Vehicle_Detection_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Vehicle_Detection_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
                    break;
                case 10:
                    mImgBanner.setImageResource(R.drawable.banner_baby_cry);
                    mImgObj.setImageResource(R.drawable.btn_baby_cry_mark);
                    // The card title uses a different resource than the read-more title and
                    // free-trial string below, so changing one does not change the others.
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Baby_Crying_Title_New);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Baby_Crying_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Baby_Crying_Title);
                    String readMoreStrA = mContext.getString(R.string.VideoAI_Baby_Crying_ReadMore);
                    String readMoreStrB = mContext.getString(R.string.VideoAI_Baby_Crying_ReadMore2);
                    // getLanguage returns only the language part of the default locale, for
                    // example "ja" or "en", and is read on every bind, so a locale change takes
                    // effect on the next bind.
                    String language = Locale.getDefault().getLanguage();
                    // Chinese and Japanese text is joined without a space
                    if ("zh".equals(language) || "zh-TW".equals(language) || "zh-CN".equals(language) || "ja".equals(language)) {
                        // With parts "A" and "B" this gives "AB".
                        readMoreBodyStr = readMoreStrA + readMoreStrB;
                    } else {
                        // With parts "A" and "B" this gives "A B".
                        readMoreBodyStr = readMoreStrA + " " + readMoreStrB;
                    }
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Baby_Crying_Title));
                    break;
                case 13:
                    mImgBanner.setImageResource(R.drawable.banner_fall);
                    mImgObj.setImageResource(R.drawable.btn_slip_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Fall_Detection_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Fall_Detection_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Fall_Detection_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Fall_Detection_ReadMore);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Fall_Detection_Title));
                    break;
                case 14:
                    mImgBanner.setImageResource(R.drawable.banner_automatic_pet_diary);
                    mImgObj.setImageResource(R.drawable.icon_pet_diary_lg);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Diary_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Pet_Diary_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Pet_Diary_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Page_Pet_Diary_ReadMore);
                    // Reads the template through getString on the Context directly instead of
                    // through getResources; this returns the same string resource.
                    freeTrailStr = String.format(mContext.getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Pet_Diary_Title));
                    break;
                case 15:
                    mImgBanner.setImageResource(R.drawable.banner_pet_bundle);
                    mImgObj.setImageResource(R.drawable.icon_pet_care_lg);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Bundle_Pet_Care_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Page_Bundle_Pet_Care_ReadMore);
                    // Four dashed lines follow the intro text, one per included title resource.
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Pet_Sound_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Pet_Diary_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Bundle_Pet_Selfie);
                    freeTrailStr = String.format(mContext.getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title));
                    break;
                case 11:
                    mImgBanner.setImageResource(R.drawable.banner_covered_face);
                    mImgObj.setImageResource(R.drawable.icon_covered_face_lg);
                    mTxtObjTitle.setText(R.string.Settings_Ai_Face_Cover);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Face_Cover_Price);
                    readMoreTitleStr = mContext.getString(R.string.Settings_Ai_Face_Cover);
                    readMoreBodyStr = mContext.getString(R.string.BabyCam_Bundle_Ad_Page_Face);
                    // A plain newline with no dash, so this extra sentence shows as a separate
                    // paragraph rather than as a list entry.
                    readMoreBodyStr += "\n" + mContext.getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.Settings_Ai_Face_Cover));
                    break;
                case 12:
                    mImgBanner.setImageResource(R.drawable.banner_baby_diary);
                    mImgObj.setImageResource(R.drawable.icon_diary_lg);
                    mTxtObjTitle.setText(R.string.Video_Diary_Offical_Name);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Baby_Diary_Price);
                    readMoreTitleStr = mContext.getString(R.string.Video_Diary_Offical_Name);
                    readMoreBodyStr = mContext.getString(R.string.BabyCam_Bundle_Ad_Page_Diary);
                    // Same structure as case 11: the description is followed by the shared
                    // resource line on a new paragraph.
                    readMoreBodyStr += "\n" + mContext.getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.Video_Diary_Offical_Name));
                    break;
                case 3:
                    mImgBanner.setImageResource(R.drawable.banner_baby_bundle);
                    mImgObj.setImageResource(R.drawable.icon_baby_bundle_lg);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_BabyCam);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Baby_Bundle_Price);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Bundle_BabyCam);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Page_Bundle_BabyCam_Info);
                    // Five dashed entries are appended, then the shared line with no dash, so that
                    // final line sits after the list as a note.
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.Settings_Ai_Face_Cover);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.Video_Diary_Offical_Name);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Baby_Selfie);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Baby_Crying_Title);
                    readMoreBodyStr += "\n - " + mContext.getString(R.string.VideoAI_Page_Baby_Music_Soothing);
                    readMoreBodyStr += "\n" + mContext.getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);
                    freeTrailStr = String.format(mContext.getResources().getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Bundle_BabyCam));
                    break;
                case 16:
                    mImgBanner.setImageResource(R.drawable.banner_pet_sound_detection);
                    mImgObj.setImageResource(R.drawable.btn_baby_cry_mark);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Sound_Title);
                    // Cases 16 and 17 both use this same price resource.
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Pet_Sound_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Page_Pet_Sound_ReadMore_1);
                    freeTrailStr = String.format(mContext.getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Pet_Sound_Title));
                    break;
                case 17:
                    mImgBanner.setImageResource(R.drawable.banner_sound_bundle);
                    mImgObj.setImageResource(R.drawable.ic_icon_ad_baby_bundle);
                    mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                    mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                    readMoreTitleStr = mContext.getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                    readMoreBodyStr = mContext.getString(R.string.VideoAI_Page_Bundle_Sound_Detection_ReadMore_1);
                    freeTrailStr = String.format(mContext.getString(R.string.VideoAI_FreeTrailPage_License), mContext.getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title));
                    break;

            }

            // The info view shows the same body that a read-more click later sends to the
            // listener.
            mTxtVcaInfo.setText(readMoreBodyStr);

            // The code is stored on the button itself, and the handler reads it back from the
            // clicked view, so each click reports the code for this binding.
            mBtnFreeTrail.setTag(mVcaData);
            // A new listener object replaces the previous one on every bind, so a recycled card
            // never fires callbacks for its old code.
            mBtnFreeTrail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // freeTrailStr is read when the click happens, not when the listener is
                        // created; it is the holder field, so it holds the value from the latest
                        // setVcaData call.
                        mOnItemClickListener.onFreeClick((Integer) v.getTag(), freeTrailStr);
                    }
                }
            });

            // Same tag pattern as the free-trial button; only the code is passed on for this
            // button.
            mBtnSubscribe.setTag(mVcaData);
            mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSubcribeClick((Integer) v.getTag());
                    }
                }
            });

            // The read-more view is a TextView used as a button; the tag and click listener work
            // the same way as on the other two buttons.
            mBtnReadMore.setTag(mVcaData);
            mBtnReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Title and body are read from the holder fields at click time, matching
                        // the text of the latest binding.
                        mOnItemClickListener.onReadMoreClick((Integer) v.getTag(), readMoreTitleStr, readMoreBodyStr);
                    }
                }
            });
        }
    }
}
