/*
 * An ArrayAdapter that fills invoice rows with each item's date and a cost prefixed by "$",
 * reusing recycled rows through a holder kept in the view tag.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradetro.R;
import com.bradetro.shared.custom.InvoiceListItem;

import java.util.ArrayList;

public class InvoiceListViewAdapter extends ArrayAdapter<InvoiceListItem>{

    private final Activity mContext;
    private ArrayList<InvoiceListItem> mItems;

    public InvoiceListViewAdapter(Activity context, ArrayList<InvoiceListItem> items) {
        super(context, R.layout.invoice_list_item, items);
        this.mContext = context;
        this.mItems = items;
    }

    private static class InvoicesListItemViewHolder {
        /**
         * Set when the row is first inflated and not updated when the row is reused for another
         * position.
         */
        int mPosition;

        TextView mTextId;
        TextView mTextDate;
        TextView mTextCost;

        /**
         * Caches the date and cost views so getView skips findViewById for recycled rows.
         */
        InvoicesListItemViewHolder(final int position, final View row) {
            mPosition = position;
            mTextDate = (TextView) row.findViewById(R.id.text_item_date);
            mTextCost = (TextView) row.findViewById(R.id.text_item_price);
        }

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void restart() {

    }

    public void shutdown() {

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final LayoutInflater layoutInflater = mContext.getLayoutInflater();
        InvoicesListItemViewHolder holder = null;
        if (convertView == null) {
            // With a null root the attach flag has no effect, and the layout root's XML params are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.invoice_list_item, null, true);
            holder = new InvoicesListItemViewHolder(position, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (InvoicesListItemViewHolder) convertView.getTag();
        }

        if (holder.mTextId != null) {
            holder.mTextId.setText(mItems.get(position).getId());
        }
        holder.mTextDate.setText(mItems.get(position).getDate());
        // The cost gets a "$" prefix, e.g. a cost of 12.5 shows as "$12.5".
        holder.mTextCost.setText("$" + mItems.get(position).getCost());

        return convertView;
    }
}
