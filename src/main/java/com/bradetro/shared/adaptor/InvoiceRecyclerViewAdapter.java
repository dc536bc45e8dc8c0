/*
 * Shows a list of invoices in a RecyclerView, inflating each row from the invoice item layout and
 * filling it with a cost-and-id label and a date. Row clicks go to an optional listener with the
 * row's adapter position. The adapter keeps a reference to the caller's list, so the list's
 * contents at bind time decide what is shown.
 */
package com.bradetro.shared.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.custom.InvoiceListItem;

import java.util.ArrayList;

public class InvoiceRecyclerViewAdapter extends RecyclerView.Adapter<InvoiceRecyclerViewAdapter.InvoiceHolder> {
  private final Activity mContext;
  public OnInvoiceItemClickListener mOnItemClickListener;
  private ArrayList<InvoiceListItem> mItems;
  
  public InvoiceRecyclerViewAdapter(Activity context, ArrayList<InvoiceListItem> items) {
    mContext = context;
    mItems = items;
  }
  
  @NonNull
  @Override
  public InvoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.invoice_list_item, parent, false);
    return new InvoiceHolder(itemView);
  }
  
  @Override
  public void onBindViewHolder(@NonNull InvoiceHolder holder, int position) {
    holder.setItemViewData(mItems.get(position));
  }
  
  @Override
  public int getItemCount() {
    return mItems.size();
  }
  
  public void setOnItemClickListener(OnInvoiceItemClickListener listener) {
    this.mOnItemClickListener = listener;
  }
  
  public interface OnInvoiceItemClickListener {
    void onItemClick(View v, int position);
  }
  
  class InvoiceHolder extends RecyclerView.ViewHolder {
    
    TextView mTextDate;
    TextView mTextCost;
    
    InvoiceHolder(View itemView) {
      super(itemView);
      
      mTextDate = itemView.findViewById(R.id.text_item_date);
      mTextCost = itemView.findViewById(R.id.text_item_price);
      
      // The listener is read at click time, so one set after rows exist still applies; while it is
      // null, clicks do nothing.
      itemView.setOnClickListener(view -> {
        if (mOnItemClickListener != null) {
          // This position can be RecyclerView.NO_POSITION (-1) if the row is no longer bound to an
          // item.
          mOnItemClickListener.onItemClick(view, getAdapterPosition());
        }
      });
    }
    
    void setItemViewData(InvoiceListItem item) {
      // A null item leaves a recycled row showing its earlier text.
      if (item != null) {
        // For example, cost 12.5 and id 7 give "$ 12.5 - 7".
        String costId = "$ " + item.getCost() + " - " + item.getId();
        mTextCost.setText(costId);
        mTextDate.setText(item.getDate());
      }
    }
  }
}
