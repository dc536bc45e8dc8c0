/*
 * Shows a fixed list of device types as a RecyclerView, one image per row, and reports row taps to
 * an optional listener. The row position indexes straight into mModelList, so the array's order
 * and length define what is shown and what position a tap reports. onBindViewHolder passes each
 * row's type to setItemViewData, which picks the drawable. The click handler is installed once per
 * holder and reads the listener field at tap time, so the listener can be set before or after rows
 * are created.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddBradeTroListAdapter extends RecyclerView.Adapter<AddBradeTroListAdapter.ViewHolder> {
    /**
     * Row order follows this array, so position 0 is BRADETRO_HD and position 11 is
     * BRADETRO_FHD_2. It is public static so a caller can map a reported position back to its type
     * with mModelList[position].
     */
    public static final MyBradeTroGlobalVariable.BRADETRO_TYPE[] mModelList = {
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HD,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2,
            MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2
    };

    private Context mContext;
    /**
     * May stay null; taps are then ignored.
     */
    public OnItemClickListener onItemClickListener;

    public AddBradeTroListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout params that the parent provides,
        // while leaving RecyclerView to attach the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addspotcam_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setTag(position);
        holder.setItemViewData(mModelList[position]);
    }

    @Override
    public int getItemCount() {
        return mModelList.length;
    }

    /**
     * Inner rather than static so the click handler can read the adapter's current
     * onItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an
                        // update is pending, so the listener may receive -1.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void setItemViewData(MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
            // A null type, or a type with no case below, returns without setting an image, so a
            // recycled holder keeps the image it showed last.
            if(type == null) {
                return;
            }
            switch (type) {
                case BRADETRO_HD:
                    imageView.setImageResource(R.drawable.img_addlist_hd);
                    break;
                case BRADETRO_EVA:
                    imageView.setImageResource(R.drawable.img_addlist_eva);
                    break;
                case BRADETRO_FHD:
                    imageView.setImageResource(R.drawable.img_addlist_fhd);
                    break;
                case BRADETRO_SENSE:
                    imageView.setImageResource(R.drawable.img_addlist_sense);
                    break;
                case BRADETRO_PANO:
                    imageView.setImageResource(R.drawable.img_addlist_pano);
                    break;
                case BRADETRO_SOLO:
                    imageView.setImageResource(R.drawable.img_addlist_solo);
                    break;
                case BRADETRO_RING:
                    imageView.setImageResource(R.drawable.img_addlist_ring);
                    break;
                case BRADETRO_SOLO_PRO:
                    imageView.setImageResource(R.drawable.img_addlist_solopro);
                    break;
                // BRADETRO_SOLO_2 reuses the BRADETRO_SOLO drawable.
                case BRADETRO_SOLO_2:
                    imageView.setImageResource(R.drawable.img_addlist_solo);
                    break;
                case BRADETRO_RING_2:
                    imageView.setImageResource(R.drawable.img_addlist_ring2_pad);
                    break;
                case BRADETRO_EVA_2:
                    imageView.setImageResource(R.drawable.img_addlist_eva2_pad);
                    break;
                case BRADETRO_FHD_2:
                    imageView.setImageResource(R.drawable.img_addlist_fhd2_pad);
                    break;
            }
        }
    }

    /**
     * Passing null stops tap reporting without touching existing rows.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
