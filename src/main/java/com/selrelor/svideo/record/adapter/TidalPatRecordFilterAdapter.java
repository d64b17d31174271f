/*
 * Builds one centred text item per filter type, highlights the selected index and, on a tap, moves
 * the highlight and reports the chosen type to an optional listener.
 */
package com.selrelor.svideo.record.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.svideo.R;
import com.selrelor.svideo.record.helper.TidalPatFilterType;
import com.selrelor.svideo.utils.DensityUtils;

/** 滤镜列表, 选中的一项高亮 */
public class TidalPatRecordFilterAdapter extends RecyclerView.Adapter<TidalPatRecordFilterAdapter.ViewHolder> {
    public interface OnTidalPatFilterItemClickListener {
        void onFilterItemClick(TidalPatFilterType type);
    }

    /**
     * Items follow the enum's declaration order.
     */
    private final TidalPatFilterType[] mTypes = TidalPatFilterType.values();
    /**
     * Starts at 0, so the first filter is highlighted before any tap.
     */
    private int mSelected;
    private OnTidalPatFilterItemClickListener mListener;

    public void setOnTidalPatFilterItemClickListener(OnTidalPatFilterItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        item.setGravity(Gravity.CENTER);
        // dp2px converts the 12 and 16 dp paddings to pixels.
        item.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12), DensityUtils.dp2px(16));
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(mTypes[position].title);
        item.setTextColor(position == mSelected ? ContextCompat.getColor(item.getContext(), R.color.theme_pink) : Color.WHITE);
        item.setOnClickListener(v -> {
            // Reads the holder's current position rather than the bound one, since a recycled
            // holder may now show another item.
            mSelected = holder.getAdapterPosition();
            // A full refresh rebinds every item, which clears the old highlight.
            notifyDataSetChanged();
            if (mListener != null) {
                // The listener hears of the tap after the highlight moves; without one, only the
                // highlight changes.
                mListener.onFilterItemClick(mTypes[mSelected]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTypes.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
