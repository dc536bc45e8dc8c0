/*
 * Binds saved payment cards to a RecyclerView. Each row shows a brand logo chosen from the card
 * type, the number masked to its last four characters, and the expiry month and year.
 * onBindViewHolder passes the item and its position to the holder, which also sends taps on the
 * row to OnItemClickListener with that position.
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.FreeTrialCardItem;

import java.util.ArrayList;

public class FreeTrialCardAdapter extends RecyclerView.Adapter<FreeTrialCardAdapter.FreeTrialCardHolder> {

    private String TAG = FreeTrialCardAdapter.class.getSimpleName();

    private MyBradeTroGlobalVariable gData;
    private Context mContext;
    private ArrayList<FreeTrialCardItem> mItems;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onViewClick(int pos);
    }

    public FreeTrialCardAdapter(Context mContext, ArrayList<FreeTrialCardItem> items){
        this.mContext = mContext;
        this.mItems = items;
        // The application object must be a MyBradeTroGlobalVariable or this cast throws.
        gData = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
    }

    public class FreeTrialCardHolder extends RecyclerView.ViewHolder {
        private View mBackGround;
        private ImageView mImg;
        private TextView mTextNo;
        private TextView mTextDate;

        public FreeTrialCardHolder(View view) {
            super(view);
            mBackGround = view.findViewById(R.id.free_trial_card_item_view);
            mImg = (ImageView) view.findViewById(R.id.free_trial_card_item_img);
            mTextNo = (TextView) view.findViewById(R.id.free_trial_card_item_text_1);
            mTextDate = (TextView) view.findViewById(R.id.free_trial_card_item_text_2);
        }

        public void setItemViewData(FreeTrialCardItem item,final int position){

            // The card type must be non-null. Only the three listed strings set an image; any
            // other value leaves whatever image the recycled row showed before.
            String imgType = item.getCard_type();
            if(imgType.equals("Visa")){
                mImg.setImageResource(R.drawable.free_trial_visa);
            }
            else if(imgType.equals("Mastercard")){
                mImg.setImageResource(R.drawable.free_trial_mastercard);
            }
            else if(imgType.equals("JCB")){
                mImg.setImageResource(R.drawable.free_trial_jcb);
            }

            String strNo = item.getCard_no();
            // Twelve asterisks go before the last four characters, e.g. "1234567890123456" becomes
            // "************3456"; the number needs at least four characters or substring throws.
            strNo = "************" + strNo.substring(strNo.length()-4);
            mTextNo.setText(strNo);

            // Month and year are joined by a slash after the fixed leading text.
            String strText = " , expired at " + item.getCard_exp_month() +"/" + item.getCard_exp_year();
            mTextDate.setText(strText);

            // The listener field is read at tap time, so setOnItemClickListener must have been
            // called before any row is tapped.
            mBackGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onViewClick(position);
                }
            });
        }
    }

    @Override
    public FreeTrialCardAdapter.FreeTrialCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_free_trial_card_item, parent, false);
        return new FreeTrialCardAdapter.FreeTrialCardHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeTrialCardAdapter.FreeTrialCardHolder holder,int pos) {
        FreeTrialCardItem item = mItems.get(pos);
        holder.setItemViewData(item,pos);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }
}
