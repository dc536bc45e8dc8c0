/*
 * Builds the cells for one page of a grid of video AI services. The constructor copies a
 * page-sized slice of the caller's list. getView fills a new or recycled cell by turning each
 * item's numeric mPid into a fixed icon and title from app resources. Items are read only through
 * mPid, and a ViewHolder kept in each cell's tag carries the two child views between getView
 * calls.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.R;
import com.bradetro.phone.BradeTroInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView drives this BaseAdapter through getCount, getItem, getItemId and getView. The slice
 * is fixed once built, since nothing in this class changes it after the constructor.
 */
public class AIServiceGridViewAdapter extends BaseAdapter {
    /**
     * Used only for resource lookups in getView; inflation uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Holds just this page's items, so adapter positions run from 0 to the page length minus one,
     * not into the caller's full list.
     */
    private List<BradeTroInfoFragment.VideoAiServiceItem> list;
    /**
     * The caller's list is read once here; adding or removing items in it later does not change
     * this page.
     */
    public AIServiceGridViewAdapter(Context context, List<BradeTroInfoFragment.VideoAiServiceItem> list, int pageNum, int pageSize) {
        mContext = context;
        this.list = new ArrayList<>();
        // Example: pageNum 2 and pageSize 8 give indices 16 to 23; from a 20-item list that copies
        // items 16 to 19, so getCount is 4. A pageNum past the end copies nothing and the grid is
        // empty.
        int curIndex = pageNum * pageSize;
        int pageEnd = curIndex + pageSize;
        // Both bounds are checked so a short last page stops at the list end; null items are
        // copied as they are.
        for (int i = curIndex; i < list.size() && i < pageEnd; i++) {
            this.list.add(list.get(i));
        }
    }

    @Override
    public int getCount() {return list.size();}

    @Override
    public Object getItem(int position) {return list.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no cell to recycle, so one is inflated and its child
        // views cached; otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false gives the view layout params from the parent
            // without attaching it; the grid adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoai_item, parent, false);
            viewHolder.iv_img = convertView.findViewById(R.id.imageView);
            viewHolder.tv_text = convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {viewHolder = (ViewHolder) convertView.getTag();}

        // Icon and title are cleared first, so a null item shows an empty cell. Padding is reset
        // to zero first because a reused cell may still carry the inset set for pid 20 or 21.
        viewHolder.iv_img.setImageDrawable(null);
        viewHolder.tv_text.setText("");
        // Only non-null items get a pid lookup, because reading mPid from a null item would throw.
        if(list.get(position) != null) {
            //內定Padding
            viewHolder.iv_img.setPadding(0,0,0,0);
            // mPid must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException. A pid with no case, such as 11 or 22, leaves icon and title
            // empty.
            switch (Integer.parseInt(list.get(position).mPid)) {
                // Each case sets both icon and title from resources; only 20 and 21 also change
                // the padding.
                case 9:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_missing_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Missing_Object_Title));
                    break;
                case 10:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_virtualf_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Virtual_Fence_Title));
                    break;
                case 12:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_human_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Human_Detection_Title));
                    break;
                case 13:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_pet_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Pet_Detection_Title));
                    break;
                case 14:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_car_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
                    break;
                case 15:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_slip_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Fall_Detection_Title));
                    break;
                case 16:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_baby_cry_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Baby_Crying_Title));
                    break;
                case 17:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_face_recognition_mark));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Face_Recognition_Title));
                    break;
                case 18:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_myaccount_pet_sound));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Pet_Sound_Title));
                    break;
                case 19:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_myaccount_audio_ai));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title));
                    break;
                // setPadding takes pixels, so this inset is the same raw 5 pixels on every screen
                // density.
                case 20:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_indoor_mark));
                    viewHolder.iv_img.setPadding(5,5,5,5);
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Indoor_Title));
                    break;
                case 21:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_outdoor_mark));
                    viewHolder.iv_img.setPadding(5,5,5,5);
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Outdoor_Title));
                    break;
                case 23:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_ad_face_cover));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.Settings_Ai_Face_Cover));
                    break;
                case 24:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_ad_diary_2));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.Video_Diary_Offical_Name));
                    break;
                case 25:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_ad_baby_bundle));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Bundle_BabyCam));
                    break;
                case 26:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_myaccount_pet_diary));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Pet_Diary_Title));
                    break;
                case 27:
                    viewHolder.iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_myaccount_pet_bundle));
                    viewHolder.tv_text.setText(mContext.getResources().getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title));
                    break;

            }

        }



        // The same view is returned whether inflated or recycled; its tag still holds the holder
        // for the next reuse.
        return convertView;

    }

    /**
     * Caches the icon and title views so a recycled cell skips findViewById.
     */
    private class ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;
    }
}
