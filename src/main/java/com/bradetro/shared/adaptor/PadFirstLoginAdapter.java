/*
 * Feeds a RecyclerView of first-login welcome pages for the pad layout, where each integer in the
 * list picks one of three fixed pages of image, title and info text.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;

import java.util.ArrayList;

public class PadFirstLoginAdapter extends RecyclerView.Adapter<PadFirstLoginAdapter.FirstLoginViewHolder> {

    private Context context;
    /**
     * The values are page selectors, not row indices; the list is kept by reference and its size
     * sets the item count.
     */
    private ArrayList<Integer> mArray;

    public PadFirstLoginAdapter(Context context ,ArrayList<Integer> mArray) {
        this.context = context;
        this.mArray = mArray;
    }

    @Override
    public FirstLoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's, and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pad_first_login, parent, false);
        return new FirstLoginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FirstLoginViewHolder holder, int position) {
        // Passes the value stored at this position, so the list [2, 0] shows the third page first
        // and then the first page.
        holder.setDate(mArray.get(position));
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    class FirstLoginViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTextTitle;
        TextView mTextInfo;

        public FirstLoginViewHolder(View itemView) {
            super(itemView);

            mImg = itemView.findViewById(R.id.first_login_item_img);
            mTextTitle = itemView.findViewById(R.id.first_login_item_text_title);
            mTextInfo = itemView.findViewById(R.id.first_login_item_text_info);
        }

        /**
         * The argument is a page selector, 0 to 2. Any other value sets nothing, so a reused
         * holder keeps the page it showed last.
         */
        public void setDate(int position){
            if(position == 0){
                mImg.setImageResource(R.drawable.ic_img_first_login_1);
                mTextTitle.setText(R.string.Menu_Item_Add_Bradetro);
                mTextInfo.setText(R.string.Welcome_Page1_Info);
            } else if(position == 1){
                mImg.setImageResource(R.drawable.ic_img_first_login_2);
                mTextTitle.setText(R.string.Welcome_Page2_Title);
                mTextInfo.setText(R.string.Welcome_Page2_Info);
            } else if(position == 2){
                mImg.setImageResource(R.drawable.ic_img_first_login_3);
                mTextTitle.setText(R.string.now_on_air_page_title);
                mTextInfo.setText(R.string.Welcome_Page3_Info);
            }
        }
    }
}
