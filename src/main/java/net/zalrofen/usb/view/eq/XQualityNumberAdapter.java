/*
 * Shows each band's Q value as text in a row of cells, reading from the shared BandInfo array. A
 * tap reports its position and BandInfo to itemClickListener when one is set.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

/**
 * q值数字适配器
 */
public class XQualityNumberAdapter extends RecyclerView.Adapter<XQualityNumberAdapter.QualityNumberViewHolder> {
    private ItemClickListener itemClickListener;
    private Context mContext;
    private BandInfo[] bandInfos;

    public XQualityNumberAdapter(Context mContext, BandInfo[] bandInfos) {
        this.mContext = mContext;
        this.bandInfos = bandInfos;
    }

    @NonNull
    @Override
    public QualityNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_eq_quality_number, parent, false);
        return new QualityNumberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QualityNumberViewHolder holder, int position) {
        // With the count fixed at 8, the array needs at least eight entries or this indexing
        // throws.
        BandInfo bandInfo = bandInfos[position];
        // Replaced on each bind so the captured position and BandInfo match the current item; with
        // a null listener the click is ignored.
        holder.itemView.setOnClickListener(view -> {
            if(itemClickListener != null){
                itemClickListener.onItemClick(position,bandInfo);
            }
        });
        // String.valueOf gives the value's plain text form, and it is refreshed only when the cell
        // is bound again.
        holder.tvQuality.setText(String.valueOf(bandInfo.getQuality()));
    }

    @Override
    public int getItemCount() {
        // Fixed at eight, independent of the length of bandInfos.
        return 8;
    }

    class QualityNumberViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuality;

        public QualityNumberViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQuality = itemView.findViewById(R.id.tv_quality);
        }
    }

    public interface OnQualityNumberItemListener {
        void onClick(int position, String s);
    }
}
