/*
 * Binds subscription plan items to a RecyclerView, choosing a plan image from each item's pid and
 * showing its name and description. One row can be highlighted: setItemSelect stores a position
 * and each bind compares its own position with it. Row taps are sent to OnItemClickListener with
 * the row position.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.FreeTrialPlanItem;

import java.util.ArrayList;

public class FreeTrialPlanAdapter extends RecyclerView.Adapter<FreeTrialPlanAdapter.FreeTrialPlanHolder> {

    private String TAG = FreeTrialPlanAdapter.class.getSimpleName();

    private MyBradeTroGlobalVariable gData;
    private Context mContext;
    private ArrayList<FreeTrialPlanItem> mItems;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private OnItemClickListener mItemClickListener;
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted until
     * setItemSelect is called.
     */
    private int mSelectId;

    public interface OnItemClickListener {
        void onViewClick(int pos);
    }

    public FreeTrialPlanAdapter(Context mContext, ArrayList<FreeTrialPlanItem> items){
        this.mContext = mContext;
        this.mItems = items;
        // The cast requires the application object to be a MyBradeTroGlobalVariable.
        gData = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
        mSelectId = -1;
    }

    public class FreeTrialPlanHolder extends RecyclerView.ViewHolder {
        private View mBackGround;
        private ImageView mImg;
        private TextView mTextName;
        private TextView mTextDescription;

        public FreeTrialPlanHolder(View view) {
            super(view);
            mBackGround = view.findViewById(R.id.free_trial_item_view);
            mImg = (ImageView) view.findViewById(R.id.free_trial_item_img);
            mTextName = (TextView) view.findViewById(R.id.free_trial_item_text_1);
            mTextDescription = (TextView) view.findViewById(R.id.free_trial_item_text_2);
        }

        public void setItemViewData(FreeTrialPlanItem item,final int position){

            // The background is set in both branches so a recycled row does not keep an earlier
            // highlight.
            if(position == mSelectId){
                mBackGround.setBackgroundColor( mContext.getResources().getColor(R.color.tab_background_gray));
            }
            else {
                mBackGround.setBackgroundColor(Color.TRANSPARENT);
            }

            // Several pids share an image, and any unlisted pid gets the same image as pid 3, so
            // every row gets an image.
            switch (item.getPid()){
                case 301:
                    mImg.setImageResource(R.drawable.free_trial_plan_14);
                    break;
                case 302:
                    //two months
                    mImg.setImageResource(R.drawable.free_trial_plan_60);
                    break;
                case 303:
                    mImg.setImageResource(R.drawable.free_trial_plan_90);
                    break;
                case 7:
                case 103:
                case 304:
                    mImg.setImageResource(R.drawable.free_trial_plan_180);
                    break;
                case 8:
                case 104:
                case 305:
                    //one year
                    mImg.setImageResource(R.drawable.free_trial_plan_365);
                    break;
                case 5:
                case 102:
                    mImg.setImageResource(R.drawable.free_trial_plan_30);
                    break;
                case 3:
                    mImg.setImageResource(R.drawable.free_trial_plan_3);
                    break;
                case 4:
                    mImg.setImageResource(R.drawable.free_trial_plan_7);
                    break;
                default:
                    mImg.setImageResource(R.drawable.free_trial_plan_3);
                    break;
            }

            mTextName.setText(item.getName());
            mTextDescription.setText(item.getDescription());


            // The listener is read at tap time, so it must be set before any row is tapped.
            mBackGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onViewClick(position);
                }
            });
        }
    }

    @Override
    public FreeTrialPlanAdapter.FreeTrialPlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_free_trial_plan_item, parent, false);
        return new FreeTrialPlanAdapter.FreeTrialPlanHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeTrialPlanAdapter.FreeTrialPlanHolder holder,int pos) {
        FreeTrialPlanItem item = mItems.get(pos);
        holder.setItemViewData(item,pos);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * Only stores the position; rows change highlight when they are next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setItemSelect(int id){
        mSelectId = id;
    }
}
