/*
 * Adapts an array of BandInfo to a list of items showing each band's centre frequency, and reports
 * taps through an optional ItemClickListener.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

public class XBandNumberAdapter extends RecyclerView.Adapter<XBandNumberAdapter.BandNumberViewHolder> {

	private Context mContext;
	private ItemClickListener itemClickListener;
	/**
	 * Held by reference, and the item count is its length, so a null array fails in getItemCount.
	 */
	private BandInfo[] bandInfos;

	public XBandNumberAdapter(Context context, BandInfo[] infos) {
		mContext = context;
		bandInfos = infos;
	}

	@Override
	public BandNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_band_number, parent, false);
		return new BandNumberViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BandNumberViewHolder holder, int position) {
		final BandInfo info = bandInfos[position];
		// The handler captures position and info at bind time, so a tap reports those values. Taps
		// do nothing while no listener is set.
		holder.itemView.setOnClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(position, info);
			}
		});

		holder.tvBand.setText(String.valueOf(info.getFc()));
	}

	@Override
	public int getItemCount() {
		return bandInfos.length;
	}

	class BandNumberViewHolder extends RecyclerView.ViewHolder {
		TextView tvBand;

		public BandNumberViewHolder(View itemView) {
			super(itemView);
			tvBand = itemView.findViewById(R.id.tv_band);
		}
	}
}
