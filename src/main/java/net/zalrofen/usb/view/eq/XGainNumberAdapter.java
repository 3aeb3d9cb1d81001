/*
 * Shows each band's gain as text in a row of cells with a yellow background, reading from the
 * shared BandInfo array. A tap reports its position and BandInfo to itemClickListener when one is
 * set.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

/**
 * 增益数字适配器
 */
public class XGainNumberAdapter extends RecyclerView.Adapter<XGainNumberAdapter.GainNumberViewHolder> {
    private ItemClickListener itemClickListener;
    private Context mContext;
    private BandInfo[] bandInfos;

    public XGainNumberAdapter(Context mContext, BandInfo[] bandInfos) {
        this.mContext = mContext;
        this.bandInfos = bandInfos;
    }

    @NonNull
    @Override
    public GainNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_eq_gain_number, parent, false);
        // Applied when each cell is created, so recycled cells keep the colour without setting it
        // again.
        itemView.setBackgroundColor(Color.YELLOW);
        return new GainNumberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GainNumberViewHolder holder, int position) {
        BandInfo bandInfo = bandInfos[position];
        // String.valueOf on a float always shows a decimal, so a gain of -4 reads "-4.0". The text
        // only changes when the cell is bound again.
        holder.tvGain.setText(String.valueOf(bandInfo.getGain()));
        // Reassigned on each bind so the captured position and BandInfo follow recycling; a null
        // listener makes the tap do nothing.
        holder.itemView.setOnClickListener(view -> {
            if(itemClickListener != null){
                itemClickListener.onItemClick(position,bandInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at eight, so bandInfos must hold at least eight entries.
        return 8;
    }

    class GainNumberViewHolder extends RecyclerView.ViewHolder {
        TextView tvGain;

        public GainNumberViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGain = itemView.findViewById(R.id.tv_gain);
        }
    }

    public interface OnGainNumberItemListener {
        void onClick(int position, String s);
    }
}
