package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradetro.R;

import java.util.ArrayList;

/**
 * One line per AI service notice (free trial or ending date) under a camera's info. The list is
 * the caller's own and may be filled after the adapter is set; notifyDataSetChanged shows it.
 * isPad picks the pad row layout.
 */
public class VcaPlanInfoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mItems;
    private boolean mIsPad;

    public VcaPlanInfoAdapter(Context context, ArrayList<String> items, boolean isPad) {
        mContext = context;
        mItems = items;
        mIsPad = isPad;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    mIsPad ? R.layout.pad_vca_plan_info_item : R.layout.phone_vca_plan_info_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text_vca_plan_info);
        text.setText(mItems.get(position));
        return convertView;
    }
}
