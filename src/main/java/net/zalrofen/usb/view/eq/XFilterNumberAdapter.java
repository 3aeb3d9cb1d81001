/*
 * Shows each band's filter type as text in a row of eight equal-width cells, reading from the
 * shared BandInfo array. A tap on a cell reports its position and BandInfo to itemClickListener
 * when one is set.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

/**
 * 滤波类型数字适配器
 */
public class XFilterNumberAdapter extends RecyclerView.Adapter<XFilterNumberAdapter.FilterNumberViewHolder> {
    private ItemClickListener itemClickListener;
    private Context mContext;
    private BandInfo[] bandInfos;
    public XFilterNumberAdapter(Context mContext, BandInfo[] bandInfos) {
        this.mContext = mContext;
        this.bandInfos = bandInfos;
    }

    @NonNull
    @Override
    public FilterNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell gets one eighth of the parent's current width, so an 800 px parent gives 100
        // px cells. If the parent has not been laid out yet, getWidth is 0 and the cells are 0
        // wide.
        int width = parent.getWidth() / 8;
        Log.e(XFilterNumberAdapter.class.getName(),"width="+width);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_eq_filter_number, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new FilterNumberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterNumberViewHolder holder, int position) {
        // getItemCount is fixed at 8, so the array needs at least eight entries or this indexing
        // throws.
        BandInfo bandInfo = bandInfos[position];
        // The click handler is set again on every bind so that the captured position and bandInfo
        // match the current binding. The listener field is read at click time, and a null listener
        // means the click is ignored.
        holder.itemView.setOnClickListener(view -> {
            if(itemClickListener != null){
                itemClickListener.onItemClick(position,bandInfo);
            }
        });
        holder.tvFilter.setText(String.valueOf(bandInfo.getFilterType()));
    }

    @Override
    public int getItemCount() {
        // Fixed at eight, independent of how long bandInfos is.
        return 8;
    }

    class FilterNumberViewHolder extends RecyclerView.ViewHolder {
        TextView tvFilter;

        public FilterNumberViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFilter = itemView.findViewById(R.id.tv_filter);
        }
    }

    public interface OnFilterNumberItemListener {
        void onClick(int postion,View view);
    }
}
