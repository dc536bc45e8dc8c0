/*
 * Feeds an ExpandableListView of bulletin board records grouped by date. Each group row shows a
 * date from groups, and the child rows come from the list at the same index in childs and show
 * each record's time and title. The read state (haveRead == 1) picks each row's icon and
 * background. An edit-mode flag decides whether the read icon is shown and whether row taps are
 * reported. Taps go out through OnRecordItemClickListener with group and child positions, and of
 * the state-changing methods only updateRecordsList calls notifyDataSetChanged.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.R;
import com.bradetro.shared.custom.BulletinBoardData;

import java.util.ArrayList;
import java.util.List;

public class BulletinBoardListViewAdapter extends BaseExpandableListAdapter{

    private String TAG = BulletinBoardListViewAdapter.class.getSimpleName();

    private ArrayList<BulletinBoardData> groups;
    /**
     * childs.get(i) holds the records under groups.get(i), so both lists must keep the same length
     * and order, or getChildrenCount and getChild fail or show another day's records.
     */
    private List<ArrayList<BulletinBoardData>> childs;

    private Context mContext;

    /**
     * Read by every child bind and click, so changing it with setEditMode only shows once rows are
     * rebound.
     */
    private boolean mIsEditMode = false;
    private Drawable mUnread;
    private Drawable mRead;
    private Drawable mRecordLayoutRead;
    private Drawable mRecordLayoutUnread;

    private Drawable mLastRecordLayoutRead;
    private Drawable mLastRecordLayoutUnread;

    private OnRecordItemClickListener mOnRecordItemClickListener;

    /**
     * onRecordClick is only sent outside edit mode, while onReadClick is sent whenever the read
     * icon is tapped.
     */
    public interface OnRecordItemClickListener {
        void onRecordClick(View view, int groupPosition, int childPosition);
        void onReadClick(View view, int groupPosition, int childPosition);
    }

    public BulletinBoardListViewAdapter(Context context, ArrayList<BulletinBoardData> groups,
                                        List<ArrayList<BulletinBoardData>> childs) {
        this.groups = groups;
        this.childs = childs;
        this.mContext = context;
        // All six drawables are loaded once here and the same instances are shared by every child
        // row.
        mUnread = mContext.getResources().getDrawable(R.drawable.ic_record_read);
        mRead = mContext.getResources().getDrawable(R.drawable.ic_record_unread);
        mRecordLayoutRead = mContext.getResources().getDrawable(R.drawable.background_record_read);
        mRecordLayoutUnread = mContext.getResources().getDrawable(R.drawable.background_record_unread);
        mLastRecordLayoutRead = mContext.getResources().getDrawable(R.drawable.background_record_last_read);
        mLastRecordLayoutUnread = mContext.getResources().getDrawable(R.drawable.background_record_last_unread);
    }

    public ArrayList<BulletinBoardData> getGroups() {
        return groups;
    }

    public List<ArrayList<BulletinBoardData>> getChilds() {
        return childs;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, so a child id repeats across groups, which is why hasStableIds
     * returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Changes only the data object; the row keeps its old icon and background until it is bound
     * again, so callers need to notify the adapter to see the change at once.
     */
    public void setChildHaveReaded(int groupPosition, int childPosition){
        ((BulletinBoardData) getChild(groupPosition, childPosition) ).haveRead = 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String time;
        String title;
        childViewHolder holder;
        View v = convertView;

        // A recycled row brings its holder in the tag, so findViewById only runs when a row is
        // first inflated.
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout root's XML layout params are not
            // applied.
            v = infalInflater.inflate(R.layout.item_bulletin_board_record, null);

            holder = new childViewHolder();

            holder.layoutRecord = (ConstraintLayout) v.findViewById(R.id.layoutRecord);
            holder.time = (TextView) v.findViewById(R.id.recordTime);
            holder.title = (TextView) v.findViewById(R.id.recordTitle);
            holder.read = (ImageView) v.findViewById(R.id.recordRead);
            v.setTag(holder);

        }
        else {

            holder = (childViewHolder) v.getTag();
        }

        time = ( (BulletinBoardData) getChild(groupPosition, childPosition) ).time;
        holder.time.setText(time);

        title =  ( (BulletinBoardData) getChild(groupPosition, childPosition) ).title;
        holder.title.setText(title);

        Drawable drawable;

        // Read rows use one icon and read backgrounds, unread rows the other icon and unread
        // backgrounds, and the last child of a group gets the last-row variant.
        if( ((BulletinBoardData) getChild(groupPosition, childPosition) ).haveRead == 1){
            drawable = mUnread;
            if(childPosition == childs.get(groupPosition).size() -1){
                holder.layoutRecord.setBackground( mLastRecordLayoutRead );
            }
            else
                holder.layoutRecord.setBackground( mRecordLayoutRead );
            // For the final group this replaces the last-row background with the plain one: with 3
            // groups, the last record of groups 0 and 1 gets the last-row background but the last
            // record of group 2 does not.
            if(groupPosition == groups.size()-1) {
                holder.layoutRecord.setBackground( mRecordLayoutRead );
            }
        }
        else {
            drawable = mRead;
            if(childPosition == childs.get(groupPosition).size() -1){
                holder.layoutRecord.setBackground( mLastRecordLayoutUnread );
            }
            else
                holder.layoutRecord.setBackground( mRecordLayoutUnread );
            if(groupPosition == groups.size()-1) {
                holder.layoutRecord.setBackground( mRecordLayoutUnread );
            }
        }
        holder.read.setImageDrawable( drawable );

        // The read icon is visible only in edit mode, so outside it the read listener below cannot
        // be reached.
        if(mIsEditMode){
            holder.read.setVisibility(View.VISIBLE);
        }
        else {
            holder.read.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this bind's positions rather than
        // those of the row's earlier use.
        v.setOnClickListener(v1 -> {
            if(mOnRecordItemClickListener != null){
                if(mIsEditMode == false)
                    mOnRecordItemClickListener.onRecordClick(v1, groupPosition, childPosition );
            }
        });

        holder.read.setOnClickListener(v1 -> {
            if(mOnRecordItemClickListener != null){
                mOnRecordItemClickListener.onReadClick(v1, groupPosition, childPosition );
            }
        });

        return v;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String date;

        final groupViewHolder holder;
        View v = convertView;

        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.item_bulletin_board_date, null);

            holder = new groupViewHolder();

            holder.date = (TextView) v.findViewById(R.id.recordDate);

            v.setTag(holder);
        }
        else {

            holder = (groupViewHolder) v.getTag();
        }

        date = (groups.get(groupPosition)).date;
        holder.date.setText(date);

        // parent must be an ExpandableListView for this cast. Expanding each group as it is drawn
        // keeps every group open, so a collapse is undone at the next redraw.
        ExpandableListView detailLV = (ExpandableListView) parent;
        detailLV.expandGroup(groupPosition);

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public void setEditMode(boolean mode){
        mIsEditMode = mode;
    }

    public void setOnItemClickListener(OnRecordItemClickListener listener){
        mOnRecordItemClickListener = listener;
    }

    /**
     * clear runs before addAll, so the arguments must be other list objects than the ones the
     * adapter holds, or the new data is emptied as well.
     */
    public void updateRecordsList(ArrayList<BulletinBoardData> groups, List<ArrayList<BulletinBoardData>> childs){
        this.groups.clear();
        this.childs.clear();

        this.groups.addAll(groups);
        this.childs.addAll(childs);

        notifyDataSetChanged();
    }

    /**
     * Holders cache the looked-up views in the row's tag so recycled rows skip findViewById.
     */
    private static class groupViewHolder{
        TextView date;
    }
    private static class childViewHolder{
        TextView time;
        TextView title;
        ImageView read;
        ConstraintLayout layoutRecord;
    }

}
