/*
 * Supplies string items to an AdapterView such as a Spinner or ListView, inflating rows with a
 * text view and a check image, and shows the check only on the row at selectedItem. Rows are
 * recycled: a new row stores its looked-up children in a ViewHolder set as its tag, and a reused
 * convertView gets them back from that tag instead of searching again.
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

public class MakeTimelapseMinutesAdapter extends BaseAdapter {
    private Context context;
    private String[] mItems;
    private int selectedItem;

    public MakeTimelapseMinutesAdapter(Context context, String[] mItems) {
        this.context = context;
        this.mItems = mItems;
        this.selectedItem = 0;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        // Refreshes every row so the check moves at once; nothing in this adapter changes the
        // selection on a tap.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays the same only while the array order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.export_video_spinner, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.text_min);
            holder.checkView = convertView.findViewById(R.id.btn_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(mItems[position]);
        // The visibility is set on every call, because a recycled row may still show the check
        // from its previous position.
        holder.checkView.setVisibility(position == selectedItem ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        ImageView checkView;
    }
}
